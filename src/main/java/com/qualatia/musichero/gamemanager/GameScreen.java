/*
 * Runs a screen's fade-in and fade-out lifecycle. Update moves TransitionAlpha by elapsed seconds
 * divided by the transition time, switching TransitionOn to Standby at alpha 1 and TransitionOff
 * to Finished at alpha 0. StartScreen and ExitScreen only change the state and leave the alpha
 * where it was, so a fade can reverse partway through. Draw, OnBack and UnloadContent are empty
 * hooks.
 */
package com.qualatia.musichero.gamemanager;

public class GameScreen {
	
	public enum ScreenState{
    	TransitionOn,
    	Standby,
    	TransitionOff,
    	Finished,
    }
	
	public ScreenState screenState = ScreenState.TransitionOn;
	public boolean IsFreezing;
	protected String ScreenName = "NoName";
	protected double TransitionOnTime = 0.5;
	protected double TransitionOffTime = 0.5;
	protected float TransitionAlpha = 0;
	
    /**
     * Will be called semi regularly to allow a screen to update its elements.
     */
    public void Update(GameTime gameTime)
    {
        if (screenState == ScreenState.TransitionOn)
        {
        	// With TransitionOnTime 0.5 and ElapsedTime 0.1, alpha gains 0.2 per update, so it
        	// reaches 1 and Standby on the fifth update.
        	TransitionAlpha += gameTime.ElapsedTime/TransitionOnTime;
        	
        	// A large frame time can push alpha past 1, so it is clamped before the state changes.
        	if (TransitionAlpha >= 1.0f)
        	{
        		TransitionAlpha = 1.0f;
        		screenState = ScreenState.Standby;
        	}
        }
        else if (screenState == ScreenState.Standby)
        {
	    	
	    }
        else if (screenState == ScreenState.TransitionOff)
        {
        	TransitionAlpha -= gameTime.ElapsedTime/TransitionOffTime;
	    	
	    	// Mirrors the fade-in: alpha is clamped at 0 and the screen becomes Finished.
	    	if (TransitionAlpha <= 0.0f)
	    	{
	    		TransitionAlpha = 0.0f;
	    		screenState = ScreenState.Finished;
	    	}
        }
    }
    
    public void StartScreen()
    {
    	screenState = ScreenState.TransitionOn; 
    }
    
    public void ExitScreen()
    {
    	screenState = ScreenState.TransitionOff;
    }
    
    public void OnBack()
    {
    	
    }
    
    public void Draw()
    {
    	
    }
    
    
    public void UnloadContent()
    {
    	
    }
}
