package com.qualatia.musichero.screens;

import android.os.Vibrator;
import com.badlogic.gdx.Screen;
import com.qualatia.musichero.gamemanager.GameScreen;
import com.qualatia.musichero.graphics.Vector2;
import com.qualatia.musichero.objects.BillboardParticle;
import com.qualatia.musichero.objects.GameSaveData;
import java.util.List;
import java.util.Random;

/**
 * Spawns hit sparks at the blue, green and red note positions and dot streams along three strips.
 * All randomness comes from ran.
 */
public class AdjustScreen extends GameScreen implements Screen {

    int comboCount;
    int heatLV3Count;

    Vector2 blueNotePos;
    Vector2 greenNotePos;
    Vector2 redNotePos;

    List<BillboardParticle> particles;
    List<BillboardParticle> dotParticles;
    Random ran;
    Vibrator vibrator;

  
    public void VibrateAPieceOfTime(float time) {
        if (GameSaveData.VibrateOn) {
            // Converts seconds to milliseconds, truncated; 0.05 gives 50.
            vibrator.vibrate((long) (time * 1000));
        }
    }

    public void CreateAParticle(int type) {
        // Single sparks appear only when EffectsDetail is 2 or more.
        if (GameSaveData.EffectsDetail < 2) return;
        BillboardParticle s = new BillboardParticle();
        s.LifeTime = 1;
        s.Scale = (float) (ran.nextDouble() * 0.4 + 0.8) * 1.7f;
        s.OriginalBrightness = (float) (ran.nextDouble() * 0.8 + 0.8);
        float H = (float) ran.nextDouble() * 60 - 30;
        s.Rotation = ((float) ran.nextDouble() - 0.5f) * 2;
        s.RotationVelocity = ((float) ran.nextDouble() - 0.5f) * 2;
        s.Type = type;


        // The same H offsets the start x and sets a sideways speed of 4H, so sparks fly out on the
        // side they start, within 120 either way.
        s.Velocity.X = H * 4;
        s.Velocity.Y = -200 - (float) ran.nextDouble() * 100;
        s.Acceleration = 300;
        // Types other than 0, 1 and 2 get no position.
        if (type == 0) {
            s.Pos.X = blueNotePos.X + H;
            s.Pos.Y = blueNotePos.Y + (float) (ran.nextDouble() * 20 - 10);
        }
        if (type == 1) {
            s.Pos.X = greenNotePos.X + H;
            s.Pos.Y = greenNotePos.Y + (float) (ran.nextDouble() * 20 - 10);
        }
        if (type == 2) {
            s.Pos.X = redNotePos.X + H;
            s.Pos.Y = redNotePos.Y + (float) (ran.nextDouble() * 20 - 10);
        }
        particles.add(s);
    }

    public void CreateMoreParticles(int type) {

        // This gives 3 sparks at detail 1, 5 at detail 2 or more, and none at 0.
        if (GameSaveData.EffectsDetail < 1) return;
        int createParticleSize = 3;
        if (GameSaveData.EffectsDetail >= 2) createParticleSize = 5;


        for (int i = 0; i < createParticleSize; i++) {

            BillboardParticle s = new BillboardParticle();
            s.LifeTime = 1.5;
            s.Scale = (float) (ran.nextDouble() * 0.4 + 0.8) * 1.7f;
            s.OriginalBrightness = (float) (ran.nextDouble() * 0.8 + 0.8);
            float H = (float) ran.nextDouble() * 60 - 30;
            s.Rotation = ((float) ran.nextDouble() - 0.5f) * 2;
            s.RotationVelocity = ((float) ran.nextDouble() - 0.5f) * 2;
            s.Velocity.X = H * 4;
            s.Velocity.Y = -200 - (float) ran.nextDouble() * 100;
            s.Acceleration = 300;
            // The tens digit picks a sprite variant from 0 to 3 and the ones digit keeps the lane
            // colour, so type must be 0 to 2.
            s.Type = (int) (ran.nextDouble() * 4) * 10 + type;
            // At this heat there are five variants and the colour can shift: 60% own lane, 32%
            // next lane, 8% the one after, since the second test is a fresh draw.
            if (comboCount >= heatLV3Count) {
                if (ran.nextDouble() < 0.6) {
                    s.Type = (int) (ran.nextDouble() * 5) * 10 + type;
                } else if (ran.nextDouble() < 0.8) {
                    s.Type = (int) (ran.nextDouble() * 5) * 10 + (type + 1) % 3;
                } else {
                    s.Type = (int) (ran.nextDouble() * 5) * 10 + (type + 2) % 3;
                }
            }
            // Position follows the lane argument, not the recoloured Type, so every spark starts
            // at the hit note.
            if (type == 0) {
                s.Pos.X = blueNotePos.X + H;
                s.Pos.Y = blueNotePos.Y + (float) (ran.nextDouble() * 20 - 10);
            }
            if (type == 1) {
                s.Pos.X = greenNotePos.X + H;
                s.Pos.Y = greenNotePos.Y + (float) (ran.nextDouble() * 20 - 10);
            }
            if (type == 2) {
                s.Pos.X = redNotePos.X + H;
                s.Pos.Y = redNotePos.Y + (float) (ran.nextDouble() * 20 - 10);
            }
            particles.add(s);
        }
    }


    public void CreateFullStripParticles() {

        // Each call replaces the previous dot set rather than adding to it.
        dotParticles.clear();

        for (int i = 0; i < 10; i++) {

            // depth and perspective rate of the strip row; row 0 yields NaN and spawns nothing
            float Depth = -3140 + 61250 * (float) (1.0 - Math.log10(i)) * 0.25f;
            float rate = 10 + 155.55556f * (float) (1.0 - Math.log10(i)) * 0.25f;

            // This reduces to about 10 / rate, so it stays below 1 for rows 1 to 9 and grows for
            // nearer rows. For example, row 1 has rate 48.9 and speed 0.20, and row 9 has rate
            // 11.8 and speed 0.85.
            float dotMoveSpeed = 1 - ((rate - 1) * 1.010101f / rate - 0.9090909f) / 0.101010084f;

            // The loops compare against this float, so each strip gets ceil(GenCount) dots. Row 1
            // gives 0.73, which is one dot; row 9 gives 9.3, which is ten dots. Below a speed of
            // 0.15 it is negative and nothing spawns.
            float GenCount = (dotMoveSpeed - 0.15f) / 0.15f * 2;

            for (int a = 0; a < GenCount; a++) {
                BillboardParticle s = new BillboardParticle();
                s.LifeTime = 1;
                s.OriginalBrightness = 1.0f;

                float H = ((float) ran.nextDouble() * 60 - 30) * dotMoveSpeed;

                s.Rotation = 0 / 2;
                s.RotationVelocity = 0;

                s.Velocity.X = H * 25;
                s.Velocity.Y = -100 - (float) ran.nextDouble() * 100;
                s.Acceleration = 1200;

                float strip_X = -1490 / rate + 240;

                s.Pos.X = strip_X + ((float) ran.nextDouble() * 100 - 50) * dotMoveSpeed;
                s.Pos.Y = 400 - Depth / rate + ((float) ran.nextDouble() * 100 - 50) * dotMoveSpeed;
                dotParticles.add(s);
            }


            for (int a = 0; a < GenCount; a++) {
                BillboardParticle s = new BillboardParticle();
                s.LifeTime = 1;
                s.OriginalBrightness = 1.0f;

                float H = ((float) ran.nextDouble() * 60 - 30) * dotMoveSpeed;

                s.Rotation = 0 / 2;
                s.RotationVelocity = 0;

                s.Velocity.X = H * 25;
                s.Velocity.Y = -100 - (float) ran.nextDouble() * 100;
                s.Acceleration = 1200;

                // 000 is an octal literal for 0, so the middle strip sits at x 240, between the
                // outer strips at 240 minus and plus 1490 / rate.
                float strip_X = 000 / rate + 240;

                s.Pos.X = strip_X + ((float) ran.nextDouble() * 100 - 50) * dotMoveSpeed;
                s.Pos.Y = 400 - Depth / rate + ((float) ran.nextDouble() * 100 - 50) * dotMoveSpeed;
                dotParticles.add(s);
            }

            for (int a = 0; a < GenCount; a++) {
                BillboardParticle s = new BillboardParticle();
                s.LifeTime = 1;
                s.OriginalBrightness = 1.0f;

                float H = ((float) ran.nextDouble() * 60 - 30) * dotMoveSpeed;

                s.Rotation = 0 / 2;
                s.RotationVelocity = 0;

                s.Velocity.X = H * 25;
                s.Velocity.Y = -100 - (float) ran.nextDouble() * 100;
                s.Acceleration = 1200;

                float strip_X = 1490 / rate + 240;

                s.Pos.X = strip_X + ((float) ran.nextDouble() * 100 - 50) * dotMoveSpeed;
                s.Pos.Y = 400 - Depth / rate + ((float) ran.nextDouble() * 100 - 50) * dotMoveSpeed;
                dotParticles.add(s);
            }

        }
    }
}
