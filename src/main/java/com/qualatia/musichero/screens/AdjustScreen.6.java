package com.qualatia.musichero.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GLCommon;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.qualatia.musichero.gamemanager.GameScreen;
import com.qualatia.musichero.graphics.Color;
import com.qualatia.musichero.graphics.StringSprite;
import com.qualatia.musichero.graphics.Vector2;
import com.qualatia.musichero.graphics.ViewPort;
import com.qualatia.musichero.music.MusicNotationProcessor;
import com.qualatia.musichero.music.MusicalNotation;
import com.qualatia.musichero.objects.BillboardParticle;
import com.qualatia.musichero.objects.GameSaveData;
import com.qualatia.musichero.objects.NumberObject;
import com.qualatia.musichero.objects.PopupObject;
import com.qualatia.musichero.objects.RotateSpotLight;
import com.qualatia.musichero.objects.RyuuseiObject;
import com.qualatia.musichero.objects.SimpleNote;
import com.qualatia.musichero.objects.ZoomingPic;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Random;
import java.util.Stack;

/**
 * This screen draws the three-lane note highway scrolled by userFixTime, together with a
 * time-adjust strip and its signed value.
 */
public class AdjustScreen extends GameScreen implements Screen {
    /**
     * These are touch flags for the left, middle and right lanes. Each one shows its lane's blow
     * sprite while it is set.
     */
    boolean lTouching;

    boolean mTouching;

    boolean rTouching;

    int beatsPerBar;

    /**
     * This value is added to realMusicPlayingTime before scaling by offsetV, and is also printed
     * above the strip.
     */
    double userFixTime;

    double realMusicPlayingTime;

    /**
     * offset = offsetBegin + offsetV * (music time + userFixTime) + offsetOffset. A value of 1 is
     * the hit line and 0 the horizon. Draw also reuses offset as a running cursor.
     */
    float offsetV;

    float offset;

    float offsetBegin;

    float offsetOffset;

    float beatsOnLine;

    float speedRate;

    float bpm;

    MusicalNotation musicNotation;

    ViewPort viewport;

    TextureRegion fullStripTexture;

    TextureRegion fullStripGlowTexture;

    TextureRegion dotTexture;

    TextureRegion blackholeBackgroundTexture;

    TextureRegion backgroundTransTexture;

    /**
     * This is treated as 0 to 1. It crossfades the backgrounds and scales the star, spotlight,
     * glow and ray strengths.
     */
    float heatTransAlpha;

    TextureRegion timeStripTexture;

    Vector2 timeStripCenter;

    Vector2 timeStripPos;

    Vector2 timeMinPos;

    Vector2 timeMaxPos;

    Vector2 timeButtonMinPos;

    Vector2 timeButtonMaxPos;

    TextureRegion timeButtonTexture;

    TextureRegion plusTexture;

    Vector2 plusCenter;

    TextureRegion minusTexture;

    Vector2 minusCenter;

    float timeStripAngle;

    Vector2 blueNotePos;

    TextureRegion blueNoteTexture;

    Vector2 blueNoteCenter;

    TextureRegion greenNoteTexture;

    Vector2 greenNotePos;

    Vector2 greenNoteCenter;

    TextureRegion redNoteTexture;

    Vector2 redNotePos;

    Vector2 redNoteCenter;

    TextureRegion blueBlowTexture;

    Vector2 blueBlowCenter;

    TextureRegion greenBlowTexture;

    Vector2 greenBlowCenter;

    TextureRegion redBlowTexture;

    Vector2 redBlowCenter;

    TextureRegion hoshiTexture;

    TextureRegion[] blueParticleTexture;

    TextureRegion[] greenParticleTexture;

    TextureRegion[] redParticleTexture;

    Vector2[] blueParticleCenter;

    Vector2[] greenParticleCenter;

    Vector2[] redParticleCenter;

    TextureRegion blueRayTexture;

    Vector2 blueRayCenter;

    TextureRegion greenRayTexture;

    Vector2 greenRayCenter;

    TextureRegion redRayTexture;

    Vector2 redRayCenter;

    TextureRegion barLineTexture;

    Vector2 barLineCenter;

    float whiteLightR;

    Vector2 whiteLightPos;

    Vector2 whiteLightCenter;

    TextureRegion whiteLightTexture;

    Vector2 backPos;

    Color backColor;

    float blueChangeAlpha;

    float greenChangeAlpha;

    float redChangeAlpha;

    Random ran;

    Color blackHoleColor;

    List<BillboardParticle> particles;

    List<BillboardParticle> dotParticles;

    RotateSpotLight whiteSpotLight;

    List<RyuuseiObject> ryuuseiParticles;

    TextureRegion txtPerfectTexture;

    Vector2 txtPerfectCenter;

    TextureRegion txtGreatTexture;

    Vector2 txtGreatCenter;

    TextureRegion txtGoodTexture;

    Vector2 txtGoodCenter;

    TextureRegion txtBadTexture;

    Vector2 txtBadCenter;

    TextureRegion txtMissTexture;

    Vector2 txtMissCenter;

    TextureRegion txtComboTexture;

    TextureRegion tapBlueGlowTexture;

    TextureRegion tapGreenGlowTexture;

    TextureRegion tapRedGlowTexture;

    Vector2 tapBlueGlowCenter;

    Vector2 tapGreenGlowCenter;

    Vector2 tapRedGlowCenter;

    float tapBlueGlowTemperature;

    float tapGreenGlowTemperature;

    float tapRedGlowTemperature;

    Vector2 blueRingCenter;

    Vector2 greenRingCenter;

    Vector2 redRingCenter;

    TextureRegion blueRingTexture;

    TextureRegion greenRingTexture;

    TextureRegion redRingTexture;

    List<ZoomingPic> rings;

    NumberObject numObject;

    /**
     * This is scratch space, filled by the lane passes and fully emptied within the same Draw.
     */
    Stack<SimpleNote> toDrawNotes;

    /**
     * These are scratch values shared by every draw call. Each use sets the fields it needs first.
     */
    Vector2 universalDrawPos;

    Vector2 universalDrawCenter;

    Vector2 universalDrawScale;

    Color universalDrawColor;

    int comboCount;

    int heatLV3Count;

    PopupObject popupResult;

    Vector2 popupPos;

    DecimalFormat timeDF;

    BitmapFont timeFont;

    private StringSprite hsSprite;

    /**
     * Renders one frame from back to front. Later blocks cover earlier ones, so the order of the
     * blocks is the layer order.
     */
    @Override
    public void Draw() {
        GLCommon gl = Gdx.gl;
        // 16384 is GL_COLOR_BUFFER_BIT, so only the colour buffer is cleared.
        gl.glClear(16384);
        // Every draw in this method must happen between this Begin and the End at the bottom. That
        // includes the font draw that goes through viewport.sprite.
        this.viewport.Begin(gl);
        // heatTransAlpha crossfades the two backgrounds. At 0 only the black hole is drawn, at 1
        // only the heat background, and in between both.
        if (this.heatTransAlpha > 0.0F)
            this.viewport.Draw(this.backgroundTransTexture, this.backPos.X, this.backPos.Y, this.backColor.R, this.backColor.G, this.backColor.B, this.backColor.A);
        if (this.heatTransAlpha < 1.0F)
            this.viewport.Draw(this.blackholeBackgroundTexture, this.backPos.X, this.backPos.Y, this.blackHoleColor.R, this.blackHoleColor.G, this.blackHoleColor.B, this.blackHoleColor.A);
        // EffectsDetail gates the optional layers. Level 0 and up adds stars, rings and touch
        // blows. Level 1 and up adds spotlights, tap glows, strip glow, note rays and particles.
        // Level 2 and up adds dots. A negative level draws none of them.
        if (GameSaveData.EffectsDetail >= 0)
            for (int i = 0; i < this.ryuuseiParticles.size(); i++) {
                RyuuseiObject ry = this.ryuuseiParticles.get(i);
                // The three Color locals below are all universalDrawColor, so these writes set one
                // shared tint. The plain star fades out as heatTransAlpha rises, while the second,
                // stretched pass fades in with it.
                this.universalDrawColor.A = TransitionAlpha * ry.Alpha - 1.0F * this.heatTransAlpha;
                Color color = this.universalDrawColor;
                Color color1 = this.universalDrawColor;
                Color color2 = this.universalDrawColor;
                float shade = TransitionAlpha * ry.Alpha;
                color2.B = shade;
                color1.G = shade;
                color.R = shade;
                // universalDrawCenter is shared scratch that the dots block also changes, so the
                // star origin is set here on every pass.
                this.universalDrawCenter.X = 8.0F;
                this.universalDrawCenter.Y = 3.5F;
                this.viewport.Draw(this.hoshiTexture, ry.Position.X, ry.Position.Y, null, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A, ry.Rotation, this.universalDrawCenter.X, this.universalDrawCenter.Y, ry.Scale.X, ry.Scale.Y, ViewPort.SpriteEffects.None);
                this.universalDrawColor.A = TransitionAlpha * ry.Alpha * this.heatTransAlpha * 0.5F;
                Color color3 = this.universalDrawColor;
                Color color4 = this.universalDrawColor;
                Color color5 = this.universalDrawColor;
                float glowShade = TransitionAlpha * ry.Alpha * this.heatTransAlpha * 0.5F;
                color5.B = glowShade;
                color4.G = glowShade;
                color3.R = glowShade;
                this.universalDrawScale.X = ry.Scale.X;
                // At full heat the glow copy gets up to 2 extra units of vertical stretch.
                this.universalDrawScale.Y = ry.Scale.Y + this.heatTransAlpha * 2.0F;
                this.viewport.Draw(this.hoshiTexture, ry.Position.X, ry.Position.Y, null, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A, ry.Rotation, this.universalDrawCenter.X, this.universalDrawCenter.Y, this.universalDrawScale.X, this.universalDrawScale.Y, ViewPort.SpriteEffects.None);
            }
        if (GameSaveData.EffectsDetail >= 1)
            for (int i = -11; i < 11; i++) {
                float angle = this.whiteSpotLight.CurrentAngle + (float) (i * 0.10927278957924076D);
                // With pi/2 - angle, the beam sits at (X + R sin a, Y - R cos a). At angle 0 that
                // is (whiteLightPos.X, whiteLightPos.Y - R).
                float lightX = this.whiteLightPos.X + this.whiteLightR * (float) Math.cos(1.5707963267948966D - angle);
                float lightY = this.whiteLightPos.Y - this.whiteLightR * (float) Math.sin(1.5707963267948966D - angle);
                // Beam brightness is 0.4 at angle 0 and falls off with the cosine.
                float lightAlpha = (float) Math.cos(angle) * 0.4F;
                this.viewport.Draw(this.whiteLightTexture, lightX, lightY, null, TransitionAlpha * lightAlpha * this.heatTransAlpha, TransitionAlpha * lightAlpha * this.heatTransAlpha, TransitionAlpha * lightAlpha * this.heatTransAlpha, TransitionAlpha * lightAlpha * this.heatTransAlpha, angle, this.whiteLightCenter.X, this.whiteLightCenter.Y, 1.5F, 0.9F, ViewPort.SpriteEffects.None);
            }
        if (GameSaveData.EffectsDetail >= 1) {
            // The glow grows with temperature t at scale 1 + t, so t 0.5 draws at 1.5. Nothing is
            // drawn at 0 or below.
            if (this.tapBlueGlowTemperature > 0.0F) {
                this.universalDrawColor.A = TransitionAlpha * this.tapBlueGlowTemperature;
                Color color = this.universalDrawColor;
                Color color1 = this.universalDrawColor;
                Color color2 = this.universalDrawColor;
                float shade = TransitionAlpha * this.tapBlueGlowTemperature;
                color2.B = shade;
                color1.G = shade;
                color.R = shade;
                this.viewport.Draw(this.tapBlueGlowTexture, this.blueNotePos.X, this.blueNotePos.Y, null, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A, 0.0F, this.tapBlueGlowCenter.X, this.tapBlueGlowCenter.Y, this.tapBlueGlowTemperature * 1.0F + 1.0F, ViewPort.SpriteEffects.None);
            }
            if (this.tapGreenGlowTemperature > 0.0F) {
                this.universalDrawColor.A = TransitionAlpha * this.tapGreenGlowTemperature;
                Color color = this.universalDrawColor;
                Color color1 = this.universalDrawColor;
                Color color2 = this.universalDrawColor;
                float shade = TransitionAlpha * this.tapGreenGlowTemperature;
                color2.B = shade;
                color1.G = shade;
                color.R = shade;
                this.viewport.Draw(this.tapGreenGlowTexture, this.greenNotePos.X, this.greenNotePos.Y, null, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A, 0.0F, this.tapGreenGlowCenter.X, this.tapGreenGlowCenter.Y, this.tapGreenGlowTemperature * 1.0F + 1.0F, ViewPort.SpriteEffects.None);
            }
            if (this.tapRedGlowTemperature > 0.0F) {
                this.universalDrawColor.A = TransitionAlpha * this.tapRedGlowTemperature;
                Color color = this.universalDrawColor;
                Color color1 = this.universalDrawColor;
                Color color2 = this.universalDrawColor;
                float shade = TransitionAlpha * this.tapRedGlowTemperature;
                color2.B = shade;
                color1.G = shade;
                color.R = shade;
                this.viewport.Draw(this.tapRedGlowTexture, this.redNotePos.X, this.redNotePos.Y, null, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A, 0.0F, this.tapRedGlowCenter.X, this.tapRedGlowCenter.Y, this.tapRedGlowTemperature * 1.0F + 1.0F, ViewPort.SpriteEffects.None);
            }
        }
        // Every block leaves its own values in universalDrawColor, so all four channels are
        // rewritten before each use.
        this.universalDrawColor.A = TransitionAlpha;
        Color stripColor = this.universalDrawColor;
        Color stripColor1 = this.universalDrawColor;
        Color stripColor2 = this.universalDrawColor;
        float stripShade = TransitionAlpha;
        stripColor2.B = stripShade;
        stripColor1.G = stripShade;
        stripColor.R = stripShade;
        this.viewport.Draw(this.fullStripTexture, 0.0F, 0.0F, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A);
        // userFixTime is added to the music time before scaling. Every bar line and note on screen
        // therefore shifts by offsetV times the adjustment.
        this.offset = this.offsetBegin + this.offsetV * (float) (this.realMusicPlayingTime + this.userFixTime) + this.offsetOffset;
        int barIdx;
        // Bars are walked nearest first, and offset drops by each bar's length. The walk ends once
        // a bar starts beyond the horizon (offset below zero) or after
        // MusicNotationProcessor.BarLenth bars.
        for (barIdx = 0; barIdx < MusicNotationProcessor.BarLenth && !(this.offset < 0.0F); barIdx++) {
            // This projection maps a lane position (offset) to screen space. At offset 1 it gives
            // prez -3140 and prey 10, so Y = 400 + 314 = 714 with preScale 1. That is the hit
            // line. At offset 0 it gives prey about 165.56, Y about 49 and preScale about 0.06.
            // That is the horizon.
            float prez = -61250.0F * this.offset + 58110.0F;
            float prey = -155.55556F * this.offset + 165.55556F;
            this.universalDrawPos.X = 0.0F / prey + 240.0F;
            this.universalDrawPos.Y = 400.0F - prez / prey;
            // preScale reduces to about 10 / prey, so size shrinks with depth. prey reaches zero
            // near offset 1.064 and turns negative beyond it, which is why every use range-checks
            // preScale before drawing.
            float preScale = 1.0F - ((prey - 1.0F) * 1.010101F / prey - 0.9090909F) / 0.101010084F;
            // Bar lines are invisible below scale 0.15 and fully opaque from 0.4 up.
            float alpha = Math.max(0.0F, Math.min(1.0F, (preScale - 0.15F) / 0.25F));
            this.universalDrawColor.A = TransitionAlpha * alpha;
            Color color = this.universalDrawColor;
            Color color1 = this.universalDrawColor;
            Color color2 = this.universalDrawColor;
            float shade = TransitionAlpha * alpha;
            color2.B = shade;
            color1.G = shade;
            color.R = shade;
            // Only bar lines between the horizon (offset 0) and the hit line (offset 1) are drawn.
            if (preScale >= 0.0F && preScale <= 1.0F)
                this.viewport.Draw(this.barLineTexture, this.universalDrawPos.X, this.universalDrawPos.Y, null, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A, 0.0F, this.barLineCenter.X, this.barLineCenter.Y, preScale, ViewPort.SpriteEffects.None);
            // A present bar advances by its computed length times speedRate. An empty slot
            // advances by beatsPerBar / beatsOnLine, for example 4 / 8 = 0.5.
            if (this.musicNotation.Bars[barIdx] != null) {
                this.offset -= this.musicNotation.Bars[barIdx].CalcLength(this.bpm, this.beatsPerBar) * this.speedRate;
                continue;
            }
            this.offset -= 1.0F / this.beatsOnLine * this.beatsPerBar;
        }
        if (GameSaveData.EffectsDetail >= 1) {
            // Strip glow alpha is 0.8 of its shade, so it never reaches full opacity.
            this.universalDrawColor.A = TransitionAlpha * 0.8F * this.heatTransAlpha;
            Color color = this.universalDrawColor;
            Color color1 = this.universalDrawColor;
            Color color2 = this.universalDrawColor;
            float shade = TransitionAlpha * this.heatTransAlpha;
            color2.B = shade;
            color1.G = shade;
            color.R = shade;
            this.viewport.Draw(this.fullStripGlowTexture, 0.0F, 0.0F, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A);
        }
        if (GameSaveData.EffectsDetail >= 0)
            for (int i = 0; i < this.rings.size(); i++) {
                ZoomingPic pic = this.rings.get(i);
                // Rings are sorted into lanes by X alone. More than 10 left of the green note
                // means blue, more than 10 right means red, and anything within 10 means green.
                // Each is drawn at its lane's note position, not at pic.Pos.
                if (pic.Pos.X < this.greenNotePos.X - 10.0F) {
                    this.universalDrawColor.A = TransitionAlpha * pic.Alpha;
                    Color color = this.universalDrawColor;
                    Color color1 = this.universalDrawColor;
                    Color color2 = this.universalDrawColor;
                    float shade = TransitionAlpha * pic.Alpha;
                    color2.B = shade;
                    color1.G = shade;
                    color.R = shade;
                    this.viewport.Draw(this.blueRingTexture, this.blueNotePos.X, this.blueNotePos.Y, null, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A, 0.0F, this.blueRingCenter.X, this.blueRingCenter.Y, pic.Scale, ViewPort.SpriteEffects.None);
                    continue;
                }
                if (pic.Pos.X > this.greenNotePos.X + 10.0F) {
                    this.universalDrawColor.A = TransitionAlpha * pic.Alpha;
                    Color color = this.universalDrawColor;
                    Color color1 = this.universalDrawColor;
                    Color color2 = this.universalDrawColor;
                    float shade = TransitionAlpha * pic.Alpha;
                    color2.B = shade;
                    color1.G = shade;
                    color.R = shade;
                    this.viewport.Draw(this.redRingTexture, this.redNotePos.X, this.redNotePos.Y, null, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A, 0.0F, this.redRingCenter.X, this.redRingCenter.Y, pic.Scale, ViewPort.SpriteEffects.None);
                    continue;
                }
                this.universalDrawColor.A = TransitionAlpha * pic.Alpha;
                Color color = this.universalDrawColor;
                Color color1 = this.universalDrawColor;
                Color color2 = this.universalDrawColor;
                float shade = TransitionAlpha * pic.Alpha;
                color2.B = shade;
                color1.G = shade;
                color.R = shade;
                this.viewport.Draw(this.greenRingTexture, this.greenNotePos.X, this.greenNotePos.Y, null, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A, 0.0F, this.greenRingCenter.X, this.greenRingCenter.Y, pic.Scale, ViewPort.SpriteEffects.None);
            }
        // The bar-line loop consumed offset, so each lane pass restarts from the current scroll
        // position.
        this.offset = this.offsetBegin + this.offsetV * (float) (this.realMusicPlayingTime + this.userFixTime) + this.offsetOffset;
        boolean stop = false;
        boolean leftStarted = false;
        // the long-note kind and start time are shared by all three lanes
        int lLongNoteState = 0;
        float lLongNoteTime = 0.0F;
        for (barIdx = 0; barIdx < this.musicNotation.Bars.length; barIdx++) {
            if (this.musicNotation.Bars[barIdx] != null) {
                if (this.musicNotation.Bars[barIdx].LNotes != null) {
                    float timeNeeded = this.musicNotation.Bars[barIdx].CalcLength(this.bpm, this.beatsPerBar) * this.speedRate;
                    // Each bar is split into equal steps, one per entry, and step k sits at offset
                    // - k * timePerStep. For example, a bar of length 0.5 with 8 entries puts step
                    // 3 at offset - 0.1875. A zero-length array runs no steps.
                    float timePerStep = timeNeeded / this.musicNotation.Bars[barIdx].LNotes.length;
                    for (int k = 0; k < this.musicNotation.Bars[barIdx].LNotes.length; k++) {
                        // Outside a held note, the scan stops at the first step past the horizon.
                        // Inside one, it keeps going so the far end of the hold is still found and
                        // its body is drawn.
                        if (!leftStarted && this.offset - k * timePerStep < 0.0F) {
                            stop = true;
                            // Only the inner loop breaks here. The outer loop still subtracts this
                            // bar's length before it checks stop.
                            break;
                        }
                        // Zero marks an empty step and never ends a held note.
                        if (this.musicNotation.Bars[barIdx].LNotes[k] == 0)
                            continue;
                        // Subtracting -61250 * timePerStep * k gives the same projection as
                        // evaluating at offset - k * timePerStep.
                        float prez = -61250.0F * this.offset + 58110.0F - -61250.0F * timePerStep * k;
                        float prey = -155.55556F * this.offset + 165.55556F - -155.55556F * timePerStep * k;
                        float preScale = 1.0F - ((prey - 1.0F) * 1.010101F / prey - 0.9090909F) / 0.101010084F;
                        // Notes are invisible below scale 0.15 and fully opaque from 0.3 up,
                        // sooner than bar lines.
                        float alpha = Math.max(0.0F, Math.min(1.0F, (preScale - 0.15F) / 0.15F));
                        // Any non-zero entry after a start ends the held note, whatever its value.
                        // That entry is not tested as a new start or as a head.
                        if (leftStarted) {
                            // The far end is clamped at the horizon (0). Once prey is no longer
                            // positive, it is pinned to 1.
                            float timeStart = (prey <= 0.0F) ? 1.0F : Math.max(this.offset - k * timePerStep, 0.0F);
                            // State 0 bodies use a fixed 0.9 shade and full alpha.
                            if (lLongNoteState == 0) {
                                this.universalDrawColor.A = TransitionAlpha;
                                Color color = this.universalDrawColor;
                                Color color1 = this.universalDrawColor;
                                Color color2 = this.universalDrawColor;
                                float shade = TransitionAlpha * 0.9F;
                                color2.B = shade;
                                color1.G = shade;
                                color.R = shade;
                                DrawBlueLong(this.viewport, timeStart, lLongNoteTime, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A);
                            } else if (lLongNoteState == 1) {
                                // While blueChangeAlpha is positive, the state-1 body is dimmed by
                                // half of it. A full-size blue head is also pushed at (91, 714),
                                // the point the left-lane formula gives at prey 10.
                                if (this.blueChangeAlpha > 0.0F) {
                                    this.universalDrawColor.A = TransitionAlpha * (1.0F - this.blueChangeAlpha * 0.5F);
                                    Color color = this.universalDrawColor;
                                    Color color1 = this.universalDrawColor;
                                    Color color2 = this.universalDrawColor;
                                    float shade = TransitionAlpha * (0.9F + this.blueChangeAlpha * 0.1F);
                                    color2.B = shade;
                                    color1.G = shade;
                                    color.R = shade;
                                    DrawBlueLong(this.viewport, timeStart, lLongNoteTime, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A);
                                    SimpleNote note = new SimpleNote();
                                    note.Type = 0;
                                    note.Pos.X = 91.0F;
                                    note.Pos.Y = 714.0F;
                                    note.Alpha = 1.0F;
                                    note.Scale = 1.0F;
                                    this.toDrawNotes.push(note);
                                } else {
                                    // With blueChangeAlpha at zero or below, alpha 1 + c and shade
                                    // 0.9 + 0.9c drop together, and both reach zero at -1.
                                    this.universalDrawColor.A = TransitionAlpha * (1.0F + this.blueChangeAlpha);
                                    Color color = this.universalDrawColor;
                                    Color color1 = this.universalDrawColor;
                                    Color color2 = this.universalDrawColor;
                                    float shade = TransitionAlpha * (0.9F + this.blueChangeAlpha * 0.9F);
                                    color2.B = shade;
                                    color1.G = shade;
                                    color.R = shade;
                                    DrawBlueLong(this.viewport, timeStart, lLongNoteTime, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A);
                                }
                            } else if (lLongNoteState == 2) {
                                // State 2 differs from state 1 only in not pushing the hit-line
                                // head.
                                if (this.blueChangeAlpha > 0.0F) {
                                    this.universalDrawColor.A = TransitionAlpha * (1.0F - this.blueChangeAlpha * 0.5F);
                                    Color color = this.universalDrawColor;
                                    Color color1 = this.universalDrawColor;
                                    Color color2 = this.universalDrawColor;
                                    float shade = TransitionAlpha * (0.9F + this.blueChangeAlpha * 0.1F);
                                    color2.B = shade;
                                    color1.G = shade;
                                    color.R = shade;
                                    DrawBlueLong(this.viewport, timeStart, lLongNoteTime, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A);
                                } else {
                                    this.universalDrawColor.A = TransitionAlpha * (1.0F + this.blueChangeAlpha);
                                    Color color = this.universalDrawColor;
                                    Color color1 = this.universalDrawColor;
                                    Color color2 = this.universalDrawColor;
                                    float shade = TransitionAlpha * (0.9F + this.blueChangeAlpha * 0.9F);
                                    color2.B = shade;
                                    color1.G = shade;
                                    color.R = shade;
                                    DrawBlueLong(this.viewport, timeStart, lLongNoteTime, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A);
                                }
                            }
                            leftStarted = false;
                        } else {
                            // Start codes work like this. 5 gives state 0. A hundreds digit of 1
                            // or 2 with a units digit of 5 gives state 1 or 2, for example 105 and
                            // 205. Values such as 115 also match.
                            if (this.musicNotation.Bars[barIdx].LNotes[k] == 5) {
                                leftStarted = true;
                                lLongNoteState = 0;
                                // The near end is clamped at the hit line (1). It is also set to 1
                                // once prey is no longer positive.
                                lLongNoteTime = (prey <= 0.0F) ? 1.0F : Math.min(this.offset - k * timePerStep, 1.0F);
                            } else if (this.musicNotation.Bars[barIdx].LNotes[k] / 100 == 1 && this.musicNotation.Bars[barIdx].LNotes[k] % 10 == 5) {
                                leftStarted = true;
                                lLongNoteState = 1;
                                lLongNoteTime = (prey <= 0.0F) ? 1.0F : Math.min(this.offset - k * timePerStep, 1.0F);
                            } else if (this.musicNotation.Bars[barIdx].LNotes[k] / 100 == 2 && this.musicNotation.Bars[barIdx].LNotes[k] % 10 == 5) {
                                leftStarted = true;
                                lLongNoteState = 2;
                                lLongNoteTime = (prey <= 0.0F) ? 1.0F : Math.min(this.offset - k * timePerStep, 1.0F);
                            }
                            // Only codes 1 and 5 draw a head here, so 105 and 205 open a hold
                            // without one. Heads are kept up to scale 2 (prey above 5, offset
                            // below about 1.032). They therefore travel slightly past the hit line
                            // before vanishing.
                            if (preScale >= 0.0F && preScale < 2.0F && (this.musicNotation.Bars[barIdx].LNotes[k] == 1 || this.musicNotation.Bars[barIdx].LNotes[k] == 5)) {
                                SimpleNote note = new SimpleNote();
                                note.Type = 0;
                                // Left-lane X runs from about 231 at the horizon to 91 at the hit
                                // line, so lanes converge on the centre column 240 with depth.
                                note.Pos.X = -1490.0F / prey + 240.0F;
                                note.Pos.Y = 400.0F - prez / prey;
                                note.Alpha = alpha;
                                note.Scale = preScale;
                                this.toDrawNotes.push(note);
                            }
                        }
                    }
                }
                this.offset -= this.musicNotation.Bars[barIdx].CalcLength(this.bpm, this.beatsPerBar) * this.speedRate;
                if (stop)
                    break;
                continue;
            }
            this.offset -= 1.0F / this.beatsOnLine * this.beatsPerBar;
        }
        this.offset = this.offsetBegin + this.offsetV * (float) (this.realMusicPlayingTime + this.userFixTime) + this.offsetOffset;
        stop = false;
        boolean midStarted = false;
        for (barIdx = 0; barIdx < this.musicNotation.Bars.length; barIdx++) {
            if (this.musicNotation.Bars[barIdx] != null) {
                if (this.musicNotation.Bars[barIdx].MNotes != null) {
                    float timeNeeded = this.musicNotation.Bars[barIdx].CalcLength(this.bpm, this.beatsPerBar) * this.speedRate;
                    float timePerStep = timeNeeded / this.musicNotation.Bars[barIdx].MNotes.length;
                    for (int k = 0; k < this.musicNotation.Bars[barIdx].MNotes.length; k++) {
                        if (!midStarted && this.offset - k * timePerStep < 0.0F) {
                            stop = true;
                            break;
                        }
                        if (this.musicNotation.Bars[barIdx].MNotes[k] == 0)
                            continue;
                        float prez = -61250.0F * this.offset + 58110.0F - -61250.0F * timePerStep * k;
                        float prey = -155.55556F * this.offset + 165.55556F - -155.55556F * timePerStep * k;
                        float preScale = 1.0F - ((prey - 1.0F) * 1.010101F / prey - 0.9090909F) / 0.101010084F;
                        float alpha = Math.max(0.0F, Math.min(1.0F, (preScale - 0.15F) / 0.15F));
                        if (midStarted) {
                            float timeStart = (prey <= 0.0F) ? 1.0F : Math.max(this.offset - k * timePerStep, 0.0F);
                            // lLongNoteState here is always one set earlier in this pass, since
                            // midStarted only becomes true alongside it.
                            if (lLongNoteState == 0) {
                                this.universalDrawColor.A = TransitionAlpha;
                                Color color = this.universalDrawColor;
                                Color color1 = this.universalDrawColor;
                                Color color2 = this.universalDrawColor;
                                float shade = TransitionAlpha * 0.9F;
                                color2.B = shade;
                                color1.G = shade;
                                color.R = shade;
                                DrawGreenLong(this.viewport, timeStart, lLongNoteTime, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A);
                            } else if (lLongNoteState == 1) {
                                if (this.greenChangeAlpha > 0.0F) {
                                    this.universalDrawColor.A = TransitionAlpha * (1.0F - this.greenChangeAlpha * 0.5F);
                                    Color color = this.universalDrawColor;
                                    Color color1 = this.universalDrawColor;
                                    Color color2 = this.universalDrawColor;
                                    float shade = TransitionAlpha * (0.9F + this.greenChangeAlpha * 0.1F);
                                    color2.B = shade;
                                    color1.G = shade;
                                    color.R = shade;
                                    DrawGreenLong(this.viewport, timeStart, lLongNoteTime, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A);
                                    SimpleNote note = new SimpleNote();
                                    note.Type = 1;
                                    // This assigns the greenNotePos object itself, so the pushed
                                    // note shares it rather than holding a copy. The left and
                                    // right lanes write into note.Pos instead.
                                    note.Pos = this.greenNotePos;
                                    note.Alpha = 1.0F;
                                    note.Scale = 1.0F;
                                    this.toDrawNotes.push(note);
                                } else {
                                    this.universalDrawColor.A = TransitionAlpha * (1.0F + this.greenChangeAlpha);
                                    Color color = this.universalDrawColor;
                                    Color color1 = this.universalDrawColor;
                                    Color color2 = this.universalDrawColor;
                                    float shade = TransitionAlpha * (0.9F + this.greenChangeAlpha * 0.9F);
                                    color2.B = shade;
                                    color1.G = shade;
                                    color.R = shade;
                                    DrawGreenLong(this.viewport, timeStart, lLongNoteTime, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A);
                                }
                            } else if (lLongNoteState == 2) {
                                if (this.greenChangeAlpha > 0.0F) {
                                    this.universalDrawColor.A = TransitionAlpha * (1.0F - this.greenChangeAlpha * 0.5F);
                                    Color color = this.universalDrawColor;
                                    Color color1 = this.universalDrawColor;
                                    Color color2 = this.universalDrawColor;
                                    float shade = TransitionAlpha * (0.9F + this.greenChangeAlpha * 0.1F);
                                    color2.B = shade;
                                    color1.G = shade;
                                    color.R = shade;
                                    DrawGreenLong(this.viewport, timeStart, lLongNoteTime, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A);
                                } else {
                                    this.universalDrawColor.A = TransitionAlpha * (1.0F + this.greenChangeAlpha);
                                    Color color = this.universalDrawColor;
                                    Color color1 = this.universalDrawColor;
                                    Color color2 = this.universalDrawColor;
                                    float shade = TransitionAlpha * (0.9F + this.greenChangeAlpha * 0.9F);
                                    color2.B = shade;
                                    color1.G = shade;
                                    color.R = shade;
                                    DrawGreenLong(this.viewport, timeStart, lLongNoteTime, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A);
                                }
                            }
                            midStarted = false;
                        } else {
                            if (this.musicNotation.Bars[barIdx].MNotes[k] == 5) {
                                midStarted = true;
                                lLongNoteState = 0;
                                lLongNoteTime = (prey <= 0.0F) ? 1.0F : Math.min(this.offset - k * timePerStep, 1.0F);
                            } else if (this.musicNotation.Bars[barIdx].MNotes[k] / 100 == 1 && this.musicNotation.Bars[barIdx].MNotes[k] % 10 == 5) {
                                midStarted = true;
                                lLongNoteState = 1;
                                lLongNoteTime = (prey <= 0.0F) ? 1.0F : Math.min(this.offset - k * timePerStep, 1.0F);
                            } else if (this.musicNotation.Bars[barIdx].MNotes[k] / 100 == 2 && this.musicNotation.Bars[barIdx].MNotes[k] % 10 == 5) {
                                midStarted = true;
                                lLongNoteState = 2;
                                lLongNoteTime = (prey <= 0.0F) ? 1.0F : Math.min(this.offset - k * timePerStep, 1.0F);
                            }
                            if (preScale >= 0.0F && preScale < 2.0F && (this.musicNotation.Bars[barIdx].MNotes[k] == 1 || this.musicNotation.Bars[barIdx].MNotes[k] == 5)) {
                                SimpleNote note = new SimpleNote();
                                note.Type = 1;
                                // Middle-lane X stays at 240 at every depth.
                                note.Pos.X = 0.0F / prey + 240.0F;
                                note.Pos.Y = 400.0F - prez / prey;
                                note.Alpha = alpha;
                                note.Scale = preScale;
                                this.toDrawNotes.push(note);
                            }
                        }
                    }
                }
                this.offset -= this.musicNotation.Bars[barIdx].CalcLength(this.bpm, this.beatsPerBar) * this.speedRate;
                if (stop)
                    break;
                continue;
            }
            this.offset -= 1.0F / this.beatsOnLine * this.beatsPerBar;
        }
        this.offset = this.offsetBegin + this.offsetV * (float) (this.realMusicPlayingTime + this.userFixTime) + this.offsetOffset;
        stop = false;
        boolean rightStarted = false;
        for (barIdx = 0; barIdx < this.musicNotation.Bars.length; barIdx++) {
            if (this.musicNotation.Bars[barIdx] != null) {
                if (this.musicNotation.Bars[barIdx].RNotes != null) {
                    float timeNeeded = this.musicNotation.Bars[barIdx].CalcLength(this.bpm, this.beatsPerBar) * this.speedRate;
                    float timePerStep = timeNeeded / this.musicNotation.Bars[barIdx].RNotes.length;
                    for (int k = 0; k < this.musicNotation.Bars[barIdx].RNotes.length; k++) {
                        if (!rightStarted && this.offset - k * timePerStep < 0.0F) {
                            stop = true;
                            break;
                        }
                        if (this.musicNotation.Bars[barIdx].RNotes[k] == 0)
                            continue;
                        float prez = -61250.0F * this.offset + 58110.0F - -61250.0F * timePerStep * k;
                        float prey = -155.55556F * this.offset + 165.55556F - -155.55556F * timePerStep * k;
                        float preScale = 1.0F - ((prey - 1.0F) * 1.010101F / prey - 0.9090909F) / 0.101010084F;
                        float alpha = Math.max(0.0F, Math.min(1.0F, (preScale - 0.15F) / 0.15F));
                        if (rightStarted) {
                            float timeStart = (prey <= 0.0F) ? 1.0F : Math.max(this.offset - k * timePerStep, 0.0F);
                            if (lLongNoteState == 0) {
                                this.universalDrawColor.A = TransitionAlpha;
                                Color color = this.universalDrawColor;
                                Color color1 = this.universalDrawColor;
                                Color color2 = this.universalDrawColor;
                                float shade = TransitionAlpha * 0.9F;
                                color2.B = shade;
                                color1.G = shade;
                                color.R = shade;
                                DrawRedLong(this.viewport, timeStart, lLongNoteTime, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A);
                            } else if (lLongNoteState == 1) {
                                if (this.redChangeAlpha > 0.0F) {
                                    this.universalDrawColor.A = TransitionAlpha * (1.0F - this.redChangeAlpha * 0.5F);
                                    Color color = this.universalDrawColor;
                                    Color color1 = this.universalDrawColor;
                                    Color color2 = this.universalDrawColor;
                                    float shade = TransitionAlpha * (0.9F + this.redChangeAlpha * 0.1F);
                                    color2.B = shade;
                                    color1.G = shade;
                                    color.R = shade;
                                    DrawRedLong(this.viewport, timeStart, lLongNoteTime, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A);
                                    SimpleNote note = new SimpleNote();
                                    note.Type = 2;
                                    // (389, 714) is the right lane's hit-line point, where the
                                    // formula below gives prey 10.
                                    note.Pos.X = 389.0F;
                                    note.Pos.Y = 714.0F;
                                    note.Alpha = 1.0F;
                                    note.Scale = 1.0F;
                                    this.toDrawNotes.push(note);
                                } else {
                                    this.universalDrawColor.A = TransitionAlpha * (1.0F + this.redChangeAlpha);
                                    Color color = this.universalDrawColor;
                                    Color color1 = this.universalDrawColor;
                                    Color color2 = this.universalDrawColor;
                                    float shade = TransitionAlpha * (0.9F + this.redChangeAlpha * 0.9F);
                                    color2.B = shade;
                                    color1.G = shade;
                                    color.R = shade;
                                    DrawRedLong(this.viewport, timeStart, lLongNoteTime, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A);
                                }
                            } else if (lLongNoteState == 2) {
                                if (this.redChangeAlpha > 0.0F) {
                                    this.universalDrawColor.A = TransitionAlpha * (1.0F - this.redChangeAlpha * 0.5F);
                                    Color color = this.universalDrawColor;
                                    Color color1 = this.universalDrawColor;
                                    Color color2 = this.universalDrawColor;
                                    float shade = TransitionAlpha * (0.9F + this.redChangeAlpha * 0.1F);
                                    color2.B = shade;
                                    color1.G = shade;
                                    color.R = shade;
                                    DrawRedLong(this.viewport, timeStart, lLongNoteTime, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A);
                                } else {
                                    this.universalDrawColor.A = TransitionAlpha * (1.0F + this.redChangeAlpha);
                                    Color color = this.universalDrawColor;
                                    Color color1 = this.universalDrawColor;
                                    Color color2 = this.universalDrawColor;
                                    float shade = TransitionAlpha * (0.9F + this.redChangeAlpha * 0.9F);
                                    color2.B = shade;
                                    color1.G = shade;
                                    color.R = shade;
                                    DrawRedLong(this.viewport, timeStart, lLongNoteTime, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A);
                                }
                            }
                            rightStarted = false;
                        } else {
                            if (this.musicNotation.Bars[barIdx].RNotes[k] == 5) {
                                rightStarted = true;
                                lLongNoteState = 0;
                                lLongNoteTime = (prey <= 0.0F) ? 1.0F : Math.min(this.offset - k * timePerStep, 1.0F);
                            } else if (this.musicNotation.Bars[barIdx].RNotes[k] / 100 == 1 && this.musicNotation.Bars[barIdx].RNotes[k] % 10 == 5) {
                                rightStarted = true;
                                lLongNoteState = 1;
                                lLongNoteTime = (prey <= 0.0F) ? 1.0F : Math.min(this.offset - k * timePerStep, 1.0F);
                            } else if (this.musicNotation.Bars[barIdx].RNotes[k] / 100 == 2 && this.musicNotation.Bars[barIdx].RNotes[k] % 10 == 5) {
                                rightStarted = true;
                                lLongNoteState = 2;
                                lLongNoteTime = (prey <= 0.0F) ? 1.0F : Math.min(this.offset - k * timePerStep, 1.0F);
                            }
                            if (preScale >= 0.0F && preScale < 2.0F && (this.musicNotation.Bars[barIdx].RNotes[k] == 1 || this.musicNotation.Bars[barIdx].RNotes[k] == 5)) {
                                SimpleNote note = new SimpleNote();
                                note.Type = 2;
                                // Right-lane X mirrors the left lane, running from about 249 at
                                // the horizon to 389 at the hit line.
                                note.Pos.X = 1490.0F / prey + 240.0F;
                                note.Pos.Y = 400.0F - prez / prey;
                                note.Alpha = alpha;
                                note.Scale = preScale;
                                this.toDrawNotes.push(note);
                            }
                        }
                    }
                }
                this.offset -= this.musicNotation.Bars[barIdx].CalcLength(this.bpm, this.beatsPerBar) * this.speedRate;
                if (stop)
                    break;
                continue;
            }
            this.offset -= 1.0F / this.beatsOnLine * this.beatsPerBar;
        }
        // Popping reverses push order. The right lane is drawn first and the left lane last.
        // Within a lane, farther steps were pushed later, so they are drawn under nearer ones. The
        // loop always leaves the stack empty for the next frame.
        while (this.toDrawNotes.size() > 0) {
            SimpleNote note = this.toDrawNotes.pop();
            if (note.Type == 0) {
                // In heat mode the head's alpha drops by up to half. A flickering ray is added
                // whose alpha factor (1 - h) * h peaks at 0.25 when heatTransAlpha h is 0.5, and
                // is zero at 0 and at 1.
                if (this.heatTransAlpha > 0.0F) {
                    this.universalDrawColor.A = TransitionAlpha * (1.0F - this.heatTransAlpha * 0.5F) * note.Alpha;
                    Color color = this.universalDrawColor;
                    Color color1 = this.universalDrawColor;
                    Color color2 = this.universalDrawColor;
                    float shade = TransitionAlpha * note.Alpha;
                    color2.B = shade;
                    color1.G = shade;
                    color.R = shade;
                    this.viewport.Draw(this.blueNoteTexture, note.Pos.X, note.Pos.Y, null, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A, 0.0F, this.blueNoteCenter.X, this.blueNoteCenter.Y, note.Scale, ViewPort.SpriteEffects.None);
                    // Rays stretch with screen Y, to about 1.89 at the hit line (Y 714) and about
                    // 1.06 at the horizon (Y 49).
                    float rayStretch = note.Pos.Y / 800.0F + 1.0F;
                    if (GameSaveData.EffectsDetail >= 1) {
                        this.universalDrawColor.A = TransitionAlpha * (1.0F - this.heatTransAlpha * 1.0F) * note.Alpha * this.heatTransAlpha;
                        Color color3 = this.universalDrawColor;
                        Color color4 = this.universalDrawColor;
                        Color color5 = this.universalDrawColor;
                        float rayShade = TransitionAlpha * note.Alpha * this.heatTransAlpha;
                        color5.B = rayShade;
                        color4.G = rayShade;
                        color3.R = rayShade;
                        // Each axis gets a fresh random factor between 0.7 and 1.3 every frame, so
                        // rays jitter.
                        this.universalDrawScale.X = note.Scale * (0.7F + (float) this.ran.nextDouble() * 0.6F);
                        this.universalDrawScale.Y = note.Scale * rayStretch * (0.7F + (float) this.ran.nextDouble() * 0.6F);
                        this.viewport.Draw(this.blueRayTexture, note.Pos.X, note.Pos.Y, null, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A, 0.0F, this.blueRayCenter.X, this.blueRayCenter.Y, this.universalDrawScale.X, this.universalDrawScale.Y, ViewPort.SpriteEffects.None);
                        continue;
                    }
                    // A heated note never falls through to the plain draw below, even when rays
                    // are off.
                    continue;
                }
                this.universalDrawColor.A = TransitionAlpha * note.Alpha;
                Color color = this.universalDrawColor;
                Color color1 = this.universalDrawColor;
                Color color2 = this.universalDrawColor;
                float shade = TransitionAlpha * note.Alpha;
                color2.B = shade;
                color1.G = shade;
                color.R = shade;
                this.viewport.Draw(this.blueNoteTexture, note.Pos.X, note.Pos.Y, null, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A, 0.0F, this.blueNoteCenter.X, this.blueNoteCenter.Y, note.Scale, ViewPort.SpriteEffects.None);
                continue;
            }
            if (note.Type == 1) {
                if (this.heatTransAlpha > 0.0F) {
                    this.universalDrawColor.A = TransitionAlpha * (1.0F - this.heatTransAlpha * 0.5F) * note.Alpha;
                    Color color = this.universalDrawColor;
                    Color color1 = this.universalDrawColor;
                    Color color2 = this.universalDrawColor;
                    float shade = TransitionAlpha * note.Alpha;
                    color2.B = shade;
                    color1.G = shade;
                    color.R = shade;
                    this.viewport.Draw(this.greenNoteTexture, note.Pos.X, note.Pos.Y, null, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A, 0.0F, this.greenNoteCenter.X, this.greenNoteCenter.Y, note.Scale, ViewPort.SpriteEffects.None);
                    float rayStretch = note.Pos.Y / 800.0F + 1.0F;
                    if (GameSaveData.EffectsDetail >= 1) {
                        this.universalDrawColor.A = TransitionAlpha * (1.0F - this.heatTransAlpha * 1.0F) * note.Alpha * this.heatTransAlpha;
                        Color color3 = this.universalDrawColor;
                        Color color4 = this.universalDrawColor;
                        Color color5 = this.universalDrawColor;
                        float rayShade = TransitionAlpha * note.Alpha * this.heatTransAlpha;
                        color5.B = rayShade;
                        color4.G = rayShade;
                        color3.R = rayShade;
                        this.universalDrawScale.X = note.Scale * (0.7F + (float) this.ran.nextDouble() * 0.6F);
                        this.universalDrawScale.Y = note.Scale * rayStretch * (0.7F + (float) this.ran.nextDouble() * 0.6F);
                        this.viewport.Draw(this.greenRayTexture, note.Pos.X, note.Pos.Y, null, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A, 0.0F, this.greenRayCenter.X, this.greenRayCenter.Y, this.universalDrawScale.X, this.universalDrawScale.Y, ViewPort.SpriteEffects.None);
                        continue;
                    }
                    continue;
                }
                this.universalDrawColor.A = TransitionAlpha * note.Alpha;
                Color color = this.universalDrawColor;
                Color color1 = this.universalDrawColor;
                Color color2 = this.universalDrawColor;
                float shade = TransitionAlpha * note.Alpha;
                color2.B = shade;
                color1.G = shade;
                color.R = shade;
                this.viewport.Draw(this.greenNoteTexture, note.Pos.X, note.Pos.Y, null, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A, 0.0F, this.greenNoteCenter.X, this.greenNoteCenter.Y, note.Scale, ViewPort.SpriteEffects.None);
                continue;
            }
            if (note.Type == 2) {
                if (this.heatTransAlpha > 0.0F) {
                    this.universalDrawColor.A = TransitionAlpha * (1.0F - this.heatTransAlpha * 0.5F) * note.Alpha;
                    Color color = this.universalDrawColor;
                    Color color1 = this.universalDrawColor;
                    Color color2 = this.universalDrawColor;
                    float shade = TransitionAlpha * note.Alpha;
                    color2.B = shade;
                    color1.G = shade;
                    color.R = shade;
                    this.viewport.Draw(this.redNoteTexture, note.Pos.X, note.Pos.Y, null, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A, 0.0F, this.redNoteCenter.X, this.redNoteCenter.Y, note.Scale, ViewPort.SpriteEffects.None);
                    float rayStretch = note.Pos.Y / 800.0F + 1.0F;
                    if (GameSaveData.EffectsDetail >= 1) {
                        this.universalDrawColor.A = TransitionAlpha * (1.0F - this.heatTransAlpha * 1.0F) * note.Alpha * this.heatTransAlpha;
                        Color color3 = this.universalDrawColor;
                        Color color4 = this.universalDrawColor;
                        Color color5 = this.universalDrawColor;
                        float rayShade = TransitionAlpha * note.Alpha * this.heatTransAlpha;
                        color5.B = rayShade;
                        color4.G = rayShade;
                        color3.R = rayShade;
                        this.universalDrawScale.X = note.Scale * (0.7F + (float) this.ran.nextDouble() * 0.6F);
                        this.universalDrawScale.Y = note.Scale * rayStretch * (0.7F + (float) this.ran.nextDouble() * 0.6F);
                        this.viewport.Draw(this.redRayTexture, note.Pos.X, note.Pos.Y, null, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A, 0.0F, this.redRayCenter.X, this.redRayCenter.Y, this.universalDrawScale.X, this.universalDrawScale.Y, ViewPort.SpriteEffects.None);
                        continue;
                    }
                    continue;
                }
                this.universalDrawColor.A = TransitionAlpha * note.Alpha;
                Color color = this.universalDrawColor;
                Color color1 = this.universalDrawColor;
                Color color2 = this.universalDrawColor;
                float shade = TransitionAlpha * note.Alpha;
                color2.B = shade;
                color1.G = shade;
                color.R = shade;
                this.viewport.Draw(this.redNoteTexture, note.Pos.X, note.Pos.Y, null, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A, 0.0F, this.redNoteCenter.X, this.redNoteCenter.Y, note.Scale, ViewPort.SpriteEffects.None);
            }
        }
        if (GameSaveData.EffectsDetail >= 0) {
            this.universalDrawColor.A = TransitionAlpha;
            Color color = this.universalDrawColor;
            Color color1 = this.universalDrawColor;
            Color color2 = this.universalDrawColor;
            float shade = TransitionAlpha;
            color2.B = shade;
            color1.G = shade;
            color.R = shade;
            if (this.lTouching)
                this.viewport.Draw(this.blueBlowTexture, this.blueNotePos.X, this.blueNotePos.Y, null, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A, 0.0F, this.blueBlowCenter.X, this.blueBlowCenter.Y, 1.0F, ViewPort.SpriteEffects.None);
            if (this.mTouching)
                this.viewport.Draw(this.greenBlowTexture, this.greenNotePos.X, this.greenNotePos.Y, null, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A, 0.0F, this.greenBlowCenter.X, this.greenBlowCenter.Y, 1.0F, ViewPort.SpriteEffects.None);
            if (this.rTouching)
                this.viewport.Draw(this.redBlowTexture, this.redNotePos.X, this.redNotePos.Y, null, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A, 0.0F, this.redBlowCenter.X, this.redBlowCenter.Y, 1.0F, ViewPort.SpriteEffects.None);
        }
        // Particles drop to half alpha once comboCount reaches heatLV3Count.
        float particleFade = 1.0F;
        if (this.comboCount >= this.heatLV3Count)
            particleFade = 0.5F;
        if (GameSaveData.EffectsDetail >= 1)
            for (int i = 0; i < this.particles.size(); i++) {
                BillboardParticle particle = this.particles.get(i);
                // Alpha carries OriginalBrightness and particleFade, but the RGB shade does not.
                this.universalDrawColor.A = TransitionAlpha * particle.OriginalBrightness * particleFade * (float) particle.LifeTime;
                Color color = this.universalDrawColor;
                Color color1 = this.universalDrawColor;
                Color color2 = this.universalDrawColor;
                float shade = TransitionAlpha * (float) particle.LifeTime;
                color2.B = shade;
                color1.G = shade;
                color.R = shade;
                // The units digit of Type picks the lane colour (0 blue, 1 green, 2 red) and the
                // tens digit picks the texture index. For example, 21 draws
                // greenParticleTexture[2]. Other units digits draw nothing.
                if (particle.Type % 10 == 0)
                    this.viewport.Draw(this.blueParticleTexture[particle.Type / 10], particle.Pos.X, particle.Pos.Y, null, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A, particle.Rotation, this.blueParticleCenter[particle.Type / 10].X, this.blueParticleCenter[particle.Type / 10].Y, particle.Scale, ViewPort.SpriteEffects.None);
                if (particle.Type % 10 == 1)
                    this.viewport.Draw(this.greenParticleTexture[particle.Type / 10], particle.Pos.X, particle.Pos.Y, null, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A, particle.Rotation, this.greenParticleCenter[particle.Type / 10].X, this.greenParticleCenter[particle.Type / 10].Y, particle.Scale, ViewPort.SpriteEffects.None);
                if (particle.Type % 10 == 2)
                    this.viewport.Draw(this.redParticleTexture[particle.Type / 10], particle.Pos.X, particle.Pos.Y, null, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A, particle.Rotation, this.redParticleCenter[particle.Type / 10].X, this.redParticleCenter[particle.Type / 10].Y, particle.Scale, ViewPort.SpriteEffects.None);
            }
        if (GameSaveData.EffectsDetail >= 2) {
            // The dot texture is bound once here. The texture-less Draw calls below depend on this
            // bind coming first.
            this.viewport.BindTexture(this.dotTexture, null, ViewPort.SpriteEffects.None);
            for (int i = 0; i < this.dotParticles.size(); i++) {
                BillboardParticle particle = this.dotParticles.get(i);
                float shade = TransitionAlpha * particle.OriginalBrightness * (float) particle.LifeTime;
                // Dot alpha is half of its RGB shade.
                this.universalDrawColor.A = shade * 0.5F;
                Color color = this.universalDrawColor;
                Color color1 = this.universalDrawColor;
                this.universalDrawColor.B = shade;
                color1.G = shade;
                color.R = shade;
                this.universalDrawCenter.X = 2.5F;
                this.universalDrawCenter.Y = 2.5F;
                // Dots grow as they age at scale 2 - LifeTime, which is 1 at LifeTime 1 and 2 at
                // LifeTime 0.
                this.viewport.Draw(particle.Pos.X, particle.Pos.Y, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A, 0.0F, this.universalDrawCenter.X, this.universalDrawCenter.Y, 2.0F - (float) particle.LifeTime);
            }
        }
        // ItemType 0 to 4 picks perfect, great, good, bad or miss, each drawn at 0.8 of the popup
        // scale. Other values draw nothing.
        if (this.popupResult.State != PopupObject.ActState.NotActive) {
            if (this.popupResult.ItemType == 0) {
                this.universalDrawColor.A = TransitionAlpha * this.popupResult.Alpha;
                Color color = this.universalDrawColor;
                Color color1 = this.universalDrawColor;
                Color color2 = this.universalDrawColor;
                float shade = TransitionAlpha * this.popupResult.Alpha;
                color2.B = shade;
                color1.G = shade;
                color.R = shade;
                this.viewport.Draw(this.txtPerfectTexture, this.popupPos.X, this.popupPos.Y, null, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A, 0.0F, this.txtPerfectCenter.X, this.txtPerfectCenter.Y, this.popupResult.Scale * 0.8F, ViewPort.SpriteEffects.None);
            } else if (this.popupResult.ItemType == 1) {
                this.universalDrawColor.A = TransitionAlpha * this.popupResult.Alpha;
                Color color = this.universalDrawColor;
                Color color1 = this.universalDrawColor;
                Color color2 = this.universalDrawColor;
                float shade = TransitionAlpha * this.popupResult.Alpha;
                color2.B = shade;
                color1.G = shade;
                color.R = shade;
                this.viewport.Draw(this.txtGreatTexture, this.popupPos.X, this.popupPos.Y, null, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A, 0.0F, this.txtGreatCenter.X, this.txtGreatCenter.Y, this.popupResult.Scale * 0.8F, ViewPort.SpriteEffects.None);
            } else if (this.popupResult.ItemType == 2) {
                this.universalDrawColor.A = TransitionAlpha * this.popupResult.Alpha;
                Color color = this.universalDrawColor;
                Color color1 = this.universalDrawColor;
                Color color2 = this.universalDrawColor;
                float shade = TransitionAlpha * this.popupResult.Alpha;
                color2.B = shade;
                color1.G = shade;
                color.R = shade;
                this.viewport.Draw(this.txtGoodTexture, this.popupPos.X, this.popupPos.Y, null, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A, 0.0F, this.txtGoodCenter.X, this.txtGoodCenter.Y, this.popupResult.Scale * 0.8F, ViewPort.SpriteEffects.None);
            } else if (this.popupResult.ItemType == 3) {
                this.universalDrawColor.A = TransitionAlpha * this.popupResult.Alpha;
                Color color = this.universalDrawColor;
                Color color1 = this.universalDrawColor;
                Color color2 = this.universalDrawColor;
                float shade = TransitionAlpha * this.popupResult.Alpha;
                color2.B = shade;
                color1.G = shade;
                color.R = shade;
                this.viewport.Draw(this.txtBadTexture, this.popupPos.X, this.popupPos.Y, null, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A, 0.0F, this.txtBadCenter.X, this.txtBadCenter.Y, this.popupResult.Scale * 0.8F, ViewPort.SpriteEffects.None);
            } else if (this.popupResult.ItemType == 4) {
                this.universalDrawColor.A = TransitionAlpha * this.popupResult.Alpha;
                Color color = this.universalDrawColor;
                Color color1 = this.universalDrawColor;
                Color color2 = this.universalDrawColor;
                float shade = TransitionAlpha * this.popupResult.Alpha;
                color2.B = shade;
                color1.G = shade;
                color.R = shade;
                this.viewport.Draw(this.txtMissTexture, this.popupPos.X, this.popupPos.Y, null, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A, 0.0F, this.txtMissCenter.X, this.txtMissCenter.Y, this.popupResult.Scale * 0.8F, ViewPort.SpriteEffects.None);
            }
        }
        // The combo display follows the popup's scale, capped at 1 and then multiplied by 1.25. It
        // appears only from a combo of 2 up.
        float showScale = Math.min(this.popupResult.Scale, 1.0F);
        if (this.comboCount > 1) {
            this.universalDrawPos.X = this.viewport.Width / 2.0F + 6.0F;
            this.universalDrawPos.Y = 200.0F;
            this.universalDrawColor.A = TransitionAlpha;
            Color color = this.universalDrawColor;
            Color color1 = this.universalDrawColor;
            Color color2 = this.universalDrawColor;
            float shade = TransitionAlpha;
            color2.B = shade;
            color1.G = shade;
            color.R = shade;
            // Half the measured number width is used so the digits stay centred on width / 2 + 6
            // for any combo length.
            this.universalDrawCenter.X = this.numObject.MeasureLength(this.comboCount) / 2.0F;
            this.universalDrawCenter.Y = 64.0F;
            this.numObject.Draw(this.comboCount, this.viewport, this.universalDrawPos.X, this.universalDrawPos.Y, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A, this.universalDrawCenter.X, this.universalDrawCenter.Y, showScale * 1.25F);
            this.universalDrawPos.X = this.viewport.Width / 2.0F;
            this.universalDrawPos.Y = 185.0F;
            // The halving is integer division before conversion, so an odd width such as 101 gives
            // 50.
            this.universalDrawCenter.X = (this.txtComboTexture.getRegionWidth() / 2);
            this.universalDrawCenter.Y = 0.0F;
            this.viewport.Draw(this.txtComboTexture, this.universalDrawPos.X, this.universalDrawPos.Y, null, this.universalDrawColor.R, this.universalDrawColor.G, this.universalDrawColor.B, this.universalDrawColor.A, 0.0F, this.universalDrawCenter.X, this.universalDrawCenter.Y, showScale * 1.25F, ViewPort.SpriteEffects.None);
        }
        // The strip, plus and minus all share timeStripAngle. Only the strip is flipped
        // horizontally.
        this.viewport.Draw(this.timeStripTexture, this.timeStripPos.X, this.timeStripPos.Y, null, TransitionAlpha, TransitionAlpha, TransitionAlpha, TransitionAlpha, this.timeStripAngle, this.timeStripCenter.X, this.timeStripCenter.Y, 1.0F, ViewPort.SpriteEffects.FlipHorizontally);
        this.viewport.Draw(this.plusTexture, this.timeMaxPos.X, this.timeMaxPos.Y, null, TransitionAlpha, TransitionAlpha, TransitionAlpha, TransitionAlpha, this.timeStripAngle, this.plusCenter.X, this.plusCenter.Y, 1.0F, ViewPort.SpriteEffects.None);
        this.viewport.Draw(this.minusTexture, this.timeMinPos.X, this.timeMinPos.Y, null, TransitionAlpha, TransitionAlpha, TransitionAlpha, TransitionAlpha, this.timeStripAngle, this.minusCenter.X, this.minusCenter.Y, 1.0F, ViewPort.SpriteEffects.None);
        // TimeAdjust 100 puts the knob at timeButtonMaxPos, -100 at timeButtonMinPos, and 0
        // halfway between. The knob scale also grows with TimeAdjust: 0.35 at -100, 0.6 at 0 and
        // 0.85 at 100.
        this.viewport.Draw(this.timeButtonTexture, this.timeButtonMaxPos.X + (100 - GameSaveData.TimeAdjust) * (this.timeButtonMinPos.X - this.timeButtonMaxPos.X) / 200.0F, this.timeButtonMaxPos.Y + (100 - GameSaveData.TimeAdjust) * (this.timeButtonMinPos.Y - this.timeButtonMaxPos.Y) / 200.0F, null, TransitionAlpha, TransitionAlpha, TransitionAlpha, TransitionAlpha, this.timeStripAngle, (this.timeButtonTexture.getRegionWidth() / 2), (this.timeButtonTexture.getRegionHeight() / 2), GameSaveData.TimeAdjust * 0.0025F + 0.6F, ViewPort.SpriteEffects.None);
        // userFixTime is narrowed to float before formatting. Zero and positive values get an
        // explicit "+", while negative ones already carry DecimalFormat's minus sign.
        String dt = this.timeDF.format((float) this.userFixTime);
        if (this.userFixTime >= 0.0D)
            dt = "+" + dt;
        // The scale is set on the font's data, so it stays at 2 after this call for any other use
        // of timeFont.
        this.timeFont.getData().setScale(2F);
        // This draw goes through viewport.sprite, so it must stay before End.
        this.timeFont.draw(this.viewport.sprite, dt, 380.0F, 750.0F);
        // hsSprite is drawn with a plain white tint, so unlike the rest of the frame it ignores
        // TransitionAlpha.
        this.viewport.Draw(this.hsSprite.textRegion, 415.0F, 75.0F, 1.0F, 1.0F, 1.0F, 1.0F);
        // This closes the batch opened by Begin at the top of Draw.
        this.viewport.End();
    }

}
