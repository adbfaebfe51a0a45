/*
 * Wraps a libGDX SpriteBatch so callers can draw in a y-down space 800 units tall. Each draw turns
 * y into 800 − y − regionHeight and treats the offsets as a pivot measured from the region's
 * top-left. It converts the angle from radians to degrees with the sign flipped. Draw calls must
 * fall between Begin and End. The tint set by a draw stays on the batch for later draws.
 */
package com.qualatia.musichero.graphics;

import com.badlogic.gdx.graphics.GLCommon;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix4;

public class ViewPort {
	public TextureRegion BindRegion;
	public SpriteBatch sprite = new SpriteBatch();
	public enum SpriteEffects{
		None,
		FlipHorizontally,
		FlipVertically,
	}
	
	public float Width = 480;
	public float Height = 800;
					
	/**
	 * Keeps a copy of the region so the region-only Draw can reuse it. Changing the caller's
	 * region later does not move BindRegion.
	 */
	public void BindTexture(TextureRegion region, Rect srcr, SpriteEffects effects)
	{
		BindRegion = new TextureRegion(region);
	}
	
	/**
	 * BindTexture must have been called first, because this reads BindRegion.
	 */
	public void Draw(float x, float y, float r, float g, float b, float a, float angle, float offsetX, float offsetY, float scale)
	{
		sprite.setColor(r, g, b, a);
		
		float m_width = BindRegion.getRegionWidth();
		float m_height = BindRegion.getRegionHeight();
		
		// The pivot (offsetX, offsetY from the top-left) lands exactly at (x, 800 − y). For a
		// region 64 high at y 100 with offsetY 0, the bottom edge goes to 636 and the pivot to
		// 700. An angle of π/2 becomes −90°, so positive angles turn clockwise on screen.
		sprite.draw(BindRegion, x-offsetX, 800f-y+offsetY-m_height, offsetX, m_height-offsetY, m_width, m_height, scale, scale, (float) (-(angle * 180) / Math.PI));
	}
	
	public void DrawLabel(TextureRegion region, float x, float y, float r, float g, float b, float a, float offsetX, float offsetY, float scaleX, float scaleY)
	{
		sprite.setColor(r, g, b, a);
		
		float m_width = region.getRegionWidth();
		float m_height = region.getRegionHeight();
		
		// Unlike Draw, x and y are not shifted by the offsets, so (x, y) is the label's top-left.
		// The offsets only set the scaling origin, and there is no rotation.
		sprite.draw(region, x, 800f-y-m_height, offsetX, m_height-offsetY, m_width, m_height, scaleX, scaleY, 0f);
	}
	
	public void Draw(TextureRegion region, float x, float y, Rect srcr, float r, float g, float b, float a, float angle, float offsetX, float offsetY, float scaleX, float scaleY, SpriteEffects effects)
	{
		sprite.setColor(r, g, b, a);
		
		float m_width = region.getRegionWidth();
		float m_height = region.getRegionHeight();
		
		if (effects == SpriteEffects.None)
			sprite.draw(region, x-offsetX, 800f-y+offsetY-m_height, offsetX, m_height-offsetY, m_width, m_height, scaleX, scaleY, (float)(-(angle * 180) / Math.PI));
		else
		{
			// Flipping a copy leaves the caller's region unflipped for later draws.
			TextureRegion fRegion = new TextureRegion(region);
			fRegion.flip(effects == SpriteEffects.FlipHorizontally, effects == SpriteEffects.FlipVertically);
			sprite.draw(fRegion, x-offsetX, 800f-y+offsetY-m_height, offsetX, m_height-offsetY, m_width, m_height, scaleX, scaleY, (float)(-(angle * 180) / Math.PI));
		}
	}
	
	public void Draw(TextureRegion region, float x, float y, Rect srcr, float r, float g, float b, float a, float angle, float offsetX, float offsetY, float scale, SpriteEffects effects)
	{	
		sprite.setColor(r, g, b, a);
		
		float m_width = region.getRegionWidth();
		float m_height = region.getRegionHeight();
		
		
		if (srcr == null)
		{
			if (effects == SpriteEffects.None)
				sprite.draw(region, x-offsetX, 800f-y+offsetY-m_height, offsetX, m_height-offsetY, m_width, m_height, scale, scale, (float)(-(angle * 180) / Math.PI));
			else
			{
				TextureRegion fRegion = new TextureRegion(region);
				fRegion.flip(effects == SpriteEffects.FlipHorizontally, effects == SpriteEffects.FlipVertically);
				sprite.draw(fRegion, x-offsetX, 800f-y+offsetY-m_height, offsetX, m_height-offsetY, m_width, m_height, scale, scale, (float)(-(angle * 180) / Math.PI));
			}
		}
		else
		{
			TextureRegion r1 = new TextureRegion();
			// srcr is taken relative to the region's own position, in texels. The drawn size is
			// srcr's width and height, but vertical placement still uses the full region height.
			r1.setRegion(region, (int) srcr.X, (int) srcr.Y, (int) srcr.Width, (int) srcr.Height);
			
			sprite.draw(r1, x-offsetX, 800f-y+offsetY-m_height, offsetX, m_height-offsetY, srcr.Width, srcr.Height, scale, scale, (float)(-(angle * 180) / Math.PI));
		}
	}
	
	public void Draw(TextureRegion region,float x, float y, float r, float g, float b, float a)
	{
		sprite.setColor(r, g, b, a);
		// Draws at natural size with no rotation or tint change beyond the colour, and (x, y) is
		// the top-left corner.
		sprite.draw(region, x, 800f-y-region.getRegionHeight());
	}

	public void setProjectionMatrix(Matrix4 projection)
	{
		sprite.setProjectionMatrix(projection);
	}
	
	/**
	 * Starts the batch, and it must be paired with End before the next Begin.
	 */
	public void Begin(GLCommon gl)
	{
		sprite.begin();
	}
	
	public void End()
	{
		sprite.end();
	}
	
	public void setColor(float r, float g, float b, float a)
	{
		sprite.setColor(r, g, b, a);
	}
	
	public void disableBlending()
	{
		sprite.disableBlending();
	}
	
	public void enableBlending()
	{
		sprite.enableBlending();
	}
	
	/**
	 * After this call sprite is null, so any later draw throws. A repeated dispose skips the batch
	 * because of the null check.
	 */
	public void dispose()
	{
		if (sprite != null)
			sprite.dispose();
		
		BindRegion = null;
		sprite = null;
	}
}
