/*
 * Tracks frame timing in seconds from System.nanoTime. InitStart must run first to set StartTime
 * and LastTime. After that, each UpdateTime sets ElapsedTime to the gap since the previous call
 * and TotalTime to the time since start.
 */
package com.qualatia.musichero.gamemanager;

public class GameTime {

	public double ElapsedTime;
	public double TotalTime;
	public long LastTime;
	public long StartTime;
	
	public void UpdateTime()
	{
		UpdateElapsedTime();
		UpdateTotalTime();
	}
	
	public void UpdateElapsedTime()
	{
		long curTime = System.nanoTime();
		
		ElapsedTime = (curTime-LastTime)/1000000000.0;
		
		LastTime = curTime;
	}
	
	public void UpdateTotalTime()
	{
		TotalTime = (System.nanoTime()-StartTime)/1000000000.0;
	}
	
	public void InitStart()
	{
		StartTime = System.nanoTime();
		
		LastTime = StartTime;
		
		ElapsedTime = 0;
	}
}
