/*
 * Plays the help screen: the logo eases from a shared pose to a new one while a disk rises and a
 * help note drops in, then a tap returns to the main menu. render drives each frame through
 * UpdateTime, UpdateLogic and Draw. UpdateLogic steps two independent state machines, one for the
 * logo and one for the disk and note. The logo pose is read from and written back to
 * LogoStaticContent.
 */
package com.qualatia.musichero.screens;

import android.util.Log;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.GLCommon;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;
import com.qualatia.musichero.GameGlobal;
import com.qualatia.musichero.gamemanager.GameScreen;
import com.qualatia.musichero.gamemanager.GameTime;
import com.qualatia.musichero.graphics.Vector2;
import com.qualatia.musichero.graphics.ViewPort;
import com.qualatia.musichero.objects.GameStaticContent;
import com.qualatia.musichero.objects.LogoStaticContent;

import java.util.Random;

public class HelpScreen extends GameScreen implements Screen{

	Game game;
	boolean firstRunTime;
	GameTime gameTime;
	ViewPort viewport;
	OrthographicCamera camera;
	TextureRegion logoTexture;
	Vector2 logoCenter;
	Vector2 logoTargetPos;
	float logoTargetAngle;
	float logoTargetScale;
	double logoMorphBeginTime;
	double logoMorphTime;
	Vector2 logoPos;
	float logoScale;
	float logoAngle;
	boolean isTouching;
	Random ran;
	TextureRegion helpNoteTexture;
	Vector2 helpNotePos;
	TextureRegion diskTexture;
	Vector2 diskPos;
	Vector2 diskCenter;
	float diskAngle;
	float diskMaskAngle;
	float diskRotateV;
	float diskRotateA;
	float diskV;
	float diskA;
	float noteV;
	float noteA;
	double gameCountTime;
	
	Vector3 touchLocation;
	Vector2 location;
	
	/**
	 * JustBegin through Standby advance on their own, while DiskStop is entered only through
	 * FinishScreen and leads to Quiting, then Finished.
	 */
	enum GameState{
		JustBegin,
		DiskIn,
		NoteIn,
		Standby,
		DiskStop,
		Quiting,
		Finished
	}
	GameState gameState;
	
	enum LogoState{
		JustBegin,
		Changing,
		Standby;
	}
	LogoState logoState;
	
	public HelpScreen(Game game) {
		// The help textures must be loaded before LoadContent, called at the end of the
		// constructor, fetches them from GameStaticContent.
		GameStaticContent.LoadHelp();
		GameGlobal.helpScreen = this;
		
		this.game = game;
		this.gameTime = new GameTime();
		this.viewport = new ViewPort();
		this.camera = new OrthographicCamera(480.0f,800.0f);
		this.camera.position.set(240.0f, 400.0f, 0);
		this.camera.update();
		this.viewport.setProjectionMatrix(this.camera.combined);
		this.firstRunTime = true;
		this.logoState = LogoState.JustBegin;
		this.logoTexture = GameStaticContent.LogoScreen_LogoTexture;
		this.logoCenter = new Vector2(this.logoTexture.getRegionWidth()/2,this.logoTexture.getRegionHeight()/2);
		this.logoTargetPos = new Vector2(viewport.Width/2.0f, 200f);
		this.logoTargetAngle = 0.08f;
		this.logoTargetScale = 0.8f;
		this.logoMorphTime = 0.4;
		this.logoPos = new Vector2(LogoStaticContent.logoSourcePos);
		IsFreezing = false;
		ScreenName = "HelpScreen";
		TransitionOnTime = 0.01;
		TransitionOffTime = 0.01;
		isTouching = false;
		ran = new Random();
		gameState = GameState.JustBegin;
		firstRun = true;
		touchLocation = new Vector3();
		location = new Vector2(-100, -100);
		
		this.LoadContent();
	}

	boolean firstRun;
	public void LoadContent() {
		this.helpNoteTexture = GameStaticContent.HelpScreen_HelpNoteTexture;
		this.diskTexture = GameStaticContent.HelpScreen_DiskTexture;
		// Only the first call sets positions, and the JustBegin step of UpdateLogic then resets
		// them with its own start values.
		if(firstRun )
		{
			helpNotePos = new Vector2(viewport.Width/2,viewport.Height);
			diskPos = new Vector2(viewport.Width/2,-500);
			diskCenter = new Vector2(396.5f, 396.5f);
			diskAngle = 0;
			diskMaskAngle = -0.3f;
			firstRun = false;
		}
	}
	
	@Override
	public void UnloadContent() {
		
	}
	
	private void DoInput()
	{
		if(Gdx.input.justTouched()){
			// Taps are ignored until the intro has settled in Standby, and during the outro.
			if(gameState!=GameState.Standby)
				return;
			this.SetFreeze(true);
			OnBack();
		}
	}
	
	public void UpdateLogic() {

		if(logoState==LogoState.JustBegin)
		{
			this.gameCountTime = this.gameTime.TotalTime;
			logoMorphBeginTime = this.gameCountTime;
			logoState = LogoState.Changing;
		}else if(logoState== LogoState.Changing)
		{
			// Progress is elapsed time over logoMorphTime, so 0.2 s into the 0.4 s morph gives
			// 0.5, halfway between the source and target poses.
			float percentage = (float) ((this.gameTime.TotalTime - logoMorphBeginTime) / this.logoMorphTime);
			
			if(percentage>=1)
			{
				logoState = LogoState.Standby;
				// On completion the target becomes the shared source pose, and percentage is
				// clamped so the last frame lands exactly on target.
				LogoStaticContent.SetContent(this.logoTargetPos, this.logoTargetAngle, this.logoTargetScale);
				percentage = 1;
			}

			this.logoPos.X = LogoStaticContent.logoSourcePos.X + (logoTargetPos.X - LogoStaticContent.logoSourcePos.X) * percentage;
			this.logoPos.Y = LogoStaticContent.logoSourcePos.Y + (logoTargetPos.Y - LogoStaticContent.logoSourcePos.Y) * percentage;
			
			this.logoAngle = LogoStaticContent.logoSourceAngle + (logoTargetAngle - LogoStaticContent.logoSourceAngle) * percentage;
			this.logoScale = LogoStaticContent.logoSourceScale + (logoTargetScale - LogoStaticContent.logoSourceScale) * percentage;
		}else if(logoState== LogoState.Standby)
		{
			
		}
		if(gameState==GameState.JustBegin)
		{
			this.gameCountTime = this.gameTime.TotalTime;
			gameState = GameState.DiskIn;
			// The note starts 600 past viewport.Height at speed -2400 against acceleration +2400,
			// so it covers the 600 in about 0.29 s (2400t - 1200t² = 600) and is still moving at
			// roughly -1700 when clamped.
			helpNotePos = new Vector2(viewport.Width/2,viewport.Height+600);
			noteV = -2400f;
			noteA = 2400f;
			diskPos = new Vector2(viewport.Width/2,-500);
			diskCenter = new Vector2(396.5f, 396.5f);
			diskAngle = 0;
			diskMaskAngle = -0.7f;
			// The disk climbs 400, from -500 to -100, decelerating at 1800 from 1200; its speed
			// reaches the floor of 100 after about 0.61 s, with roughly 397 covered, so it arrives
			// after about 0.64 s.
			diskV = 1200f;
			diskA = -1800f;
		}else if(gameState==GameState.DiskIn)
		{
			this.gameCountTime = this.gameTime.TotalTime;
			diskPos.Y+=diskV*(float)gameTime.ElapsedTime;
			if(diskPos.Y>=-100)
			{
				diskPos.Y = -100;
				diskRotateV=0;
				diskRotateA = 0.5f;
				gameState = GameState.NoteIn;
			}
			
			diskV+=diskA*(float)gameTime.ElapsedTime;
			if(diskV<100){
				diskV = 100;
			}
		}else if(gameState==GameState.NoteIn)
		{
			diskAngle+=diskRotateV*(float)gameTime.ElapsedTime;
			if(diskAngle>Math.PI*2){
				diskAngle-=(float)(Math.PI*2);
			}
			diskRotateV+=diskRotateA*(float)gameTime.ElapsedTime;
			// Spin ramps up at 0.5 rad/s² and is capped at 1 rad/s, reaching full speed 2 s after
			// it starts.
			if(diskRotateV>=1){
				diskRotateV = 1f;
			}
			
			helpNotePos.Y+=noteV*(float)gameTime.ElapsedTime;
			if(helpNotePos.Y<=viewport.Height)
			{
				helpNotePos.Y = viewport.Height;
				gameState = GameState.Standby;
			}
			
			noteV+=noteA*(float)gameTime.ElapsedTime;
		}else if(gameState == GameState.Standby){
			diskAngle+=diskRotateV*(float)gameTime.ElapsedTime;
			if(diskAngle>Math.PI*2){
				diskAngle-=(float)(Math.PI*2);
			}
			diskRotateV+=diskRotateA*(float)gameTime.ElapsedTime;
			if(diskRotateV>=1){
				diskRotateV = 1f;
			}
		}else if(gameState == GameState.DiskStop){
			// Spin-down runs at twice the ramp rate, so from 1 rad/s the disk stops in 1 s before
			// the outro moves.
			diskRotateV-=diskRotateA*2*(float)gameTime.ElapsedTime;
			if(diskRotateV<=0){
				diskRotateV = 0;
				// The outro disk speed starts at -10, and with the doubled -2400 in Quiting it
				// accelerates at -4800 until it reaches the -1200 cap.
				diskV=-10;
				diskA=-2400f;
				gameState = GameState.Quiting;
			}
			diskAngle+=diskRotateV*(float)gameTime.ElapsedTime;
			if(diskAngle>Math.PI*2){
				diskAngle-=(float)(Math.PI*2);
			}
		}else if(gameState == GameState.Quiting){
			// Subtracting the negative noteV left from the intro moves the note back toward
			// Height+600 while noteA brakes it, mirroring the drop; the move ends at that spot or
			// once noteV reaches 0, whichever comes first.
			helpNotePos.Y-=noteV*(float)gameTime.ElapsedTime;
			noteV+=noteA*(float)gameTime.ElapsedTime;
			if(helpNotePos.Y>=viewport.Height+600 || noteV>=0)
			{
				helpNotePos.Y = viewport.Height+600;
				gameState = GameState.Finished;
			}
			

			diskPos.Y+=diskV*(float)gameTime.ElapsedTime;
			if(diskPos.Y<=-500){
				diskPos.Y = -500;
			}
			diskV+=diskA*2*(float)gameTime.ElapsedTime;
			if(diskV<-1200){
				diskV = -1200;
			}
		}else if(gameState == GameState.Finished){
			this.ExitScreen();
		}
		
		// Input is polled after the state step, so a tap on the frame that enters Standby already
		// counts.
		this.DoInput();
		super.Update(gameTime);
	}

	@Override
	public void Draw(){
		GLCommon gl = Gdx.gl;
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		
		viewport.Begin(gl);
		// Drawn back to front, with the logo on top, and TransitionAlpha goes to every color
		// channel.
		viewport.Draw(helpNoteTexture, helpNotePos.X, helpNotePos.Y,null,TransitionAlpha,TransitionAlpha,TransitionAlpha,TransitionAlpha,0,helpNoteTexture.getRegionWidth()/2,helpNoteTexture.getRegionHeight(),1,1.05f, ViewPort.SpriteEffects.None);
		viewport.Draw(diskTexture, diskPos.X, diskPos.Y,null,TransitionAlpha,TransitionAlpha,TransitionAlpha,TransitionAlpha,diskAngle,diskCenter.X,diskCenter.Y,1.135f,ViewPort.SpriteEffects.None);
		viewport.Draw(logoTexture, logoPos.X, logoPos.Y,null,TransitionAlpha,TransitionAlpha,TransitionAlpha,TransitionAlpha,logoAngle,logoCenter.X,logoCenter.Y,logoScale,ViewPort.SpriteEffects.None);
		viewport.End();
	}

	@Override
	public void OnBack() {
		// Writes the logo's target pose to the shared content before the main menu takes over.
		SetLogoPos();
		GameGlobal.gameScreen = GameGlobal.GameScreens.MainMenuScreen;
		GameGlobal.mainMenuScreen.EnableInput();
		game.setScreen(GameGlobal.mainMenuScreen);
		this.dispose();
	}
	
	public void SetLogoPos(){
		LogoStaticContent.SetContent(this.logoTargetPos, this.logoTargetAngle, this.logoTargetScale);
	}
	
	/**
	 * Starts the outro from any state; DiskStop spins the disk down first.
	 */
	public void FinishScreen()
	{
		gameState = GameState.DiskStop;
	}
	
	public void SetFreeze(boolean isFreeze)
	{
		this.IsFreezing = isFreeze;
	}
	
	public void UpdateTime()
	{
		// The first frame initializes gameTime instead of advancing it, so timing starts at the
		// first render rather than at construction.
		if(firstRunTime){
			gameTime.InitStart();
			firstRunTime = false;
		}else
		{
			gameTime.UpdateTime();
		}
	}
	
	@Override
	public void render(float arg0) {
		if(this.IsFreezing)
			return;

		this.UpdateTime();
		this.UpdateLogic();
		// A tap in UpdateLogic may have frozen the screen and disposed it through OnBack.
		if(this.IsFreezing)
			return;
		
		// A failed draw is logged under tag MH instead of propagating out of render.
		try{
			this.Draw();
		}catch(Exception e){
			Log.d("MH", e.toString());
		}
	}
	
	@Override
	public void pause() {
		if(GameGlobal.mainMediaPlayer!=null)
		GameGlobal.mainMediaPlayer.pause();
	}
	@Override
	public void resume() {
		if(GameGlobal.mainMediaPlayer!=null)
		GameGlobal.mainMediaPlayer.start();
	}
	@Override
	public void dispose() {
		Log.d("MH","dispose HelpScreen.");
		GameStaticContent.UnloadHelp();
		viewport.dispose();
	}

	@Override
	public void hide() {
		
	}
	@Override
	public void resize(int arg0, int arg1) {
		
	}
	@Override
	public void show() {
		
	}

}
