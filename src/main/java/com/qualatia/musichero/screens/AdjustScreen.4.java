package com.qualatia.musichero.screens;

import com.badlogic.gdx.Screen;
import com.qualatia.musichero.gamemanager.GameScreen;
import com.qualatia.musichero.gamemanager.GameTime;
import com.qualatia.musichero.graphics.Vector2;
import com.qualatia.musichero.music.MusicalNotation;
import com.qualatia.musichero.objects.PopupObject;
import com.qualatia.musichero.objects.ZoomingPic;
import java.util.List;
import java.util.Random;

/**
 * Screen whose Judge pass scores three lanes against the notation. Lane L drives the blue fields,
 * M the green fields and R the red fields.
 */
public class AdjustScreen extends GameScreen implements Screen {
    /**
     * Touching flags are read only for hold notes. While one is set, the held note keeps earning
     * points; once it clears, the hold drops to the released state.
     */
    boolean lTouching;
    boolean mTouching;
    boolean rTouching;
    /**
     * Push flags gate hit judgments only. A MISS is recorded whether or not the lane is pushed.
     */
    boolean lPush;
    boolean mPush;
    boolean rPush;
    /**
     * Added into every lane's offset after the time term, so changing it shifts all judgment
     * windows by the same amount.
     */
    float offsetOffset;
    float offset;
    float bpm; //BPM
    float beatsOnLine;
    int beatsPerBar; //每個小節的四分音符數量
    float speedRate;

    float offsetBegin;
    float offsetV;
    double realMusicPlayingTime;
    double userFixTime;

    int coolCount;
    int greatCount;
    int okCount;
    int badCount;
    int missCount;
    int comboCount;
    int maxComboCount;
    int score;
    /**
     * Kept within [-1, 1]. It rises in 0.4 steps while a hold is held, falls in 0.15 steps while
     * the hold is released, and is set to 0 when a hold starts.
     */
    float greenChangeAlpha, blueChangeAlpha, redChangeAlpha;
    /**
     * 0 means no hold is open, 1 means the open hold is being held, and 2 means the open hold is
     * released. It is reset for each lane and after each hold end.
     */
    int changeType;
    /**
     * Game time when the current hold in that lane was hit. The time elapsed since then sets the
     * extra hold score.
     */
    double greenHoldTime, blueHoldTime, redHoldTime;
    /**
     * Pending hold points. They are added to score on release or at the hold end, then set back to
     * zero.
     */
    int greenExtraHoldScore, blueExtraHoldScore, redExtraHoldScore;
    /**
     * Time of the last alpha step, so each alpha changes at most once every 0.05 s.
     */
    double greenChangeTime, blueChangeTime, redChangeTime;
    /**
     * Judge reads these as ascending: badPos ≤ okPos ≤ greatPos ≤ coolPos ≤ coolEndPos ≤
     * greatEndPos ≤ okEndPos ≤ badEndPos. Every test is inclusive, so a shared edge goes to the
     * branch tested first. A distance above badEndPos is a miss.
     */
    float coolPos, greatPos, okPos, badPos, coolEndPos, greatEndPos, okEndPos, badEndPos;
    MusicalNotation musicNotation;
    Random ran;
    Vector2 blueNotePos;
    Vector2 greenNotePos;
    Vector2 redNotePos;
    /**
     * One ring is added per OK, GREAT or COOL hit. BAD and MISS add none.
     */
    List<ZoomingPic> rings;
    /**
     * ItemType values used here: 0 COOL, 1 GREAT, 2 OK, 3 BAD, 4 MISS.
     */
    PopupObject popupResult;


    // Judges the notes of the left, middle and right lanes against the current offset.
    private void Judge(GameTime gameTime) {
        // Lane codes are: 0 empty, 1 unjudged note, 101 hit note, 201 bad or missed note, 5
        // unjudged hold start, 105 hold being held, 205 hold released or failed. After a 105 or
        // 205, the next unjudged note in the scan is taken as that hold's end. Each lane judges at
        // most one tap per call.
        float musicTime = (float) realMusicPlayingTime;
        // Scroll distance of the first bar. Each bar's length is subtracted as the scan passes it,
        // so at bar i this is how far that bar's first slot has moved. Example: offset 5 with bars
        // 2 long puts bar 0 at 5, bar 1 at 3 and bar 2 at 1. A negative value means the slot has
        // not arrived yet.
        offset = (float) (offsetBegin + offsetV * (musicTime + userFixTime) + offsetOffset);
        changeType = 0;
        boolean holding = false;
        boolean breakRound = false;
        // Bars are walked in order, so once one slot is still ahead, every later slot is too.
        for (int i = 0; i < musicNotation.Bars.length; i++) {     //在每個小節裡面
            if (musicNotation.Bars[i] == null) {
                // A null bar still takes space. With beatsOnLine 4 and beatsPerBar 4 it moves the
                // offset by 1.
                offset -= (1f / beatsOnLine) * beatsPerBar;
                continue;
            }
            if (null != musicNotation.Bars[i].LNotes) {
                // Slots are evenly spaced within a bar. A bar 2.0 long with speedRate 1 and 8
                // slots gives 0.25 per slot.
                float stepLength = musicNotation.Bars[i].CalcLength(bpm, beatsPerBar) * speedRate / musicNotation.Bars[i].LNotes.length;
                for (int j = 0; j < musicNotation.Bars[i].LNotes.length; j++) {     //遍歷這個小節的所有音符
                    // This slot and all later ones have not arrived, so the lane scan ends here.
                    // It is also how the scan stops when there is nothing left to judge.
                    if (offset - j * stepLength < 0) {
                        breakRound = true;
                        break;
                    }
                    // Only a bare 1 is still pending; 101 and 201 are already done.
                    if (musicNotation.Bars[i].LNotes[j] == 0 || (musicNotation.Bars[i].LNotes[j] != 1 && musicNotation.Bars[i].LNotes[j] % 10 == 1)) {       //空白或已判定的普通音符
                        continue;
                    } else if (musicNotation.Bars[i].LNotes[j] / 100 == 2 && musicNotation.Bars[i].LNotes[j] % 10 == 5) {   //未按住的長按音符
                        changeType = 2;
                        holding = true;
                    } else if (musicNotation.Bars[i].LNotes[j] / 100 == 1 && musicNotation.Bars[i].LNotes[j] % 10 == 5) {   //按住中的長按音符
                        // Letting go ends the hold early. The code becomes 205 and the points
                        // earned so far are added now, so the end bonus below is not paid.
                        if (!lTouching) {
                            musicNotation.Bars[i].LNotes[j] = 205;
                            score += blueExtraHoldScore;
                            blueExtraHoldScore = 0;
                        } else {
                            changeType = 1;
                            // Recomputed each call from blueHoldTime rather than summed. At 120
                            // BPM a beat is 0.5 s, so 2 s held is 4 beats. 4 × 5 = 20, and at
                            // combo 50 that is 20 × 1.5 = 30.
                            blueExtraHoldScore = (int) ((gameTime.TotalTime - blueHoldTime) / (60.0f / bpm) * 5.0 * (1 + (comboCount / 100f)));
                            // About 3% of calls while holding spawn one particle.
                            if (ran.nextDouble() > 0.97) {
                                CreateAParticle(0);
                            }
                        }
                        holding = true;
                    } else {
                        float diff = offset - j * stepLength;
                        // Slots two or more units past are left as they are.
                        if (diff >= 2) {
                            continue;
                        }
                        if (holding) {      //長按音符的結尾
                            // Until the end reaches distance 1 the hold stays open and only the
                            // alpha animates, at most one step per 0.05 s.
                            if (diff < 1) {
                                if (changeType == 1) {
                                    if ((gameTime.TotalTime - blueChangeTime) >= 0.05f) {
                                        blueChangeTime = gameTime.TotalTime;
                                        blueChangeAlpha += 0.4f;
                                        blueChangeAlpha = Math.min(blueChangeAlpha, 1f);
                                    }
                                } else if (changeType == 2) {
                                    if ((gameTime.TotalTime - blueChangeTime) >= 0.05f) {
                                        blueChangeTime = gameTime.TotalTime;
                                        blueChangeAlpha -= 0.15f;
                                        blueChangeAlpha = Math.max(blueChangeAlpha, -1f);
                                    }
                                }
                            } else {
                                // Between 1 and 2 the hold finishes. The end is cleared here and
                                // the loop below clears its start.
                                musicNotation.Bars[i].LNotes[j] = 0;
                                int k = i;
                                boolean found = false;
                                // Walks back from the slot before the end, across earlier bars,
                                // and clears the nearest value ending in 5. When j is 0 it goes
                                // straight to the previous bar. It gives up at a null bar or a bar
                                // with no notes in this lane, leaving any earlier start as it is.
                                while (k >= 0) {
                                    if (musicNotation.Bars[k] != null && musicNotation.Bars[k].LNotes != null) {
                                        for (int l = ((k == i) ? (j - 1) : (musicNotation.Bars[k].LNotes.length - 1)); l >= 0; l--) {
                                            if (musicNotation.Bars[k].LNotes[l] % 10 == 5) {
                                                musicNotation.Bars[k].LNotes[l] = 0;
                                                found = true;
                                                break;
                                            }
                                        }
                                    } else {
                                        break;
                                    }
                                    if (found == true) {
                                        break;
                                    }
                                    k--;
                                }
                                // The bonus is paid only if the hold was kept to the end, because
                                // a release already zeroed the pending points. Example: 30 pending
                                // at combo 50 pays 30 + (int)(1.5 × 30) = 75.
                                if (blueExtraHoldScore > 0) {
                                    score += blueExtraHoldScore + (int) ((1 + (comboCount / 100f)) * 30f);
                                    blueExtraHoldScore = 0;

                                    VibrateAPieceOfTime(0.05f);
                                    CreateMoreParticles(0);
                                }
                            }
                            // Cleared so the next hold in this lane starts fresh. The continue
                            // lets later slots still be judged in this call.
                            changeType = 0;
                            holding = false;
                            continue;
                        }
                        // Windows run from the low edge inward to the COOL band, then out to the
                        // high edge. BAD on either side resets the combo and scores a flat 10.
                        if (diff >= badPos && diff <= okPos && lPush) {          //BAD
                            badCount++;
                            comboCount = 0;
                            // A bad normal note takes the 201 code. A hold start becomes 205, so
                            // its hold pays nothing but its end is still consumed.
                            if (musicNotation.Bars[i].LNotes[j] == 1) {
                                musicNotation.Bars[i].LNotes[j] = 201;
                            } else if (musicNotation.Bars[i].LNotes[j] == 5) {
                                blueChangeTime = gameTime.TotalTime;
                                blueChangeAlpha = 0;
                                musicNotation.Bars[i].LNotes[j] = 205;
                                holding = true;
                            }
                            popupResult.ItemType = 3;
                            popupResult.Restart();
                            score += 10;
                            VibrateAPieceOfTime(0.05f);
                        } else if (diff >= okPos && diff <= greatPos && lPush) {        //OK
                            okCount++;
                            comboCount++;
                            if (comboCount > maxComboCount) {
                                maxComboCount = comboCount;
                            }
                            if (musicNotation.Bars[i].LNotes[j] == 1) {
                                musicNotation.Bars[i].LNotes[j] = 101;
                            } else if (musicNotation.Bars[i].LNotes[j] == 5) {
                                // A hit hold start moves to 105, and its hold clock and alpha
                                // start from now.
                                musicNotation.Bars[i].LNotes[j] = 105;
                                blueChangeAlpha = 0;
                                blueChangeTime = gameTime.TotalTime;
                                blueHoldTime = gameTime.TotalTime;
                                holding = true;
                            }
                            // Ring placed at the blue note position, growing from 0.3 toward 0.6.
                            ZoomingPic tempZP = new ZoomingPic();
                            tempZP.Pos = blueNotePos;
                            tempZP.Scale = 0.3f;
                            tempZP.ScaleV = 5;
                            tempZP.TargetScale = 0.6f;
                            tempZP.AlphaV = 8;
                            rings.add(tempZP);
                            popupResult.ItemType = 2;
                            popupResult.Restart();
                            score += (int) (10f * (1 + (comboCount / 100f)));
                            VibrateAPieceOfTime(0.05f);
                        } else if (diff >= greatPos && diff <= coolPos && lPush) {     //GREAT
                            greatCount++;
                            comboCount++;
                            if (comboCount > maxComboCount) {
                                maxComboCount = comboCount;
                            }
                            if (musicNotation.Bars[i].LNotes[j] == 1) {
                                musicNotation.Bars[i].LNotes[j] = 101;
                            } else if (musicNotation.Bars[i].LNotes[j] == 5) {
                                musicNotation.Bars[i].LNotes[j] = 105;
                                blueChangeAlpha = 0;
                                blueChangeTime = gameTime.TotalTime;
                                blueHoldTime = gameTime.TotalTime;
                                holding = true;
                            }
                            ZoomingPic tempZP = new ZoomingPic();
                            tempZP.Pos = blueNotePos;
                            tempZP.Scale = 0.3f;
                            tempZP.ScaleV = 5;
                            tempZP.TargetScale = 0.6f;
                            tempZP.AlphaV = 8;
                            rings.add(tempZP);
                            popupResult.ItemType = 1;
                            popupResult.Restart();
                            score += (int) (30f * (1 + (comboCount / 100f)));
                            VibrateAPieceOfTime(0.05f);
                        } else if (diff >= coolPos && diff <= coolEndPos && lPush) {    //COOL
                            coolCount++;
                            comboCount++;
                            if (comboCount > maxComboCount) {
                                maxComboCount = comboCount;
                            }
                            if (musicNotation.Bars[i].LNotes[j] == 1) {
                                musicNotation.Bars[i].LNotes[j] = 101;
                            } else if (musicNotation.Bars[i].LNotes[j] == 5) {
                                musicNotation.Bars[i].LNotes[j] = 105;
                                blueChangeAlpha = 0;
                                blueChangeTime = gameTime.TotalTime;
                                blueHoldTime = gameTime.TotalTime;
                                holding = true;
                            }
                            ZoomingPic tempZP = new ZoomingPic();
                            tempZP.Pos = blueNotePos;
                            // COOL uses a larger ring, 0.4 to 0.8, than the other hits.
                            tempZP.Scale = 0.4f;
                            tempZP.ScaleV = 5;
                            tempZP.TargetScale = 0.8f;
                            tempZP.AlphaV = 8;
                            rings.add(tempZP);
                            popupResult.ItemType = 0;
                            popupResult.Restart();
                            score += (int) (50f * (1 + (comboCount / 100f)));
                            VibrateAPieceOfTime(0.05f);
                        } else if (diff >= coolEndPos && diff <= greatEndPos && lPush) {    //GREAT
                            greatCount++;
                            comboCount++;
                            if (comboCount > maxComboCount) {
                                maxComboCount = comboCount;
                            }
                            if (musicNotation.Bars[i].LNotes[j] == 1) {
                                musicNotation.Bars[i].LNotes[j] = 101;
                            } else if (musicNotation.Bars[i].LNotes[j] == 5) {
                                musicNotation.Bars[i].LNotes[j] = 105;
                                blueChangeAlpha = 0;
                                blueChangeTime = gameTime.TotalTime;
                                blueHoldTime = gameTime.TotalTime;
                                holding = true;
                            }
                            ZoomingPic tempZP = new ZoomingPic();
                            tempZP.Pos = blueNotePos;
                            tempZP.Scale = 0.3f;
                            tempZP.ScaleV = 5;
                            tempZP.TargetScale = 0.6f;
                            tempZP.AlphaV = 8;
                            rings.add(tempZP);
                            popupResult.ItemType = 1;
                            popupResult.Restart();
                            score += (int) (30f * (1 + (comboCount / 100f)));
                            VibrateAPieceOfTime(0.05f);
                        } else if (diff >= greatEndPos && diff <= okEndPos && lPush) {    //OK
                            okCount++;
                            comboCount++;
                            if (comboCount > maxComboCount) {
                                maxComboCount = comboCount;
                            }
                            if (musicNotation.Bars[i].LNotes[j] == 1) {
                                musicNotation.Bars[i].LNotes[j] = 101;
                            } else if (musicNotation.Bars[i].LNotes[j] == 5) {
                                musicNotation.Bars[i].LNotes[j] = 105;
                                blueChangeAlpha = 0;
                                blueChangeTime = gameTime.TotalTime;
                                blueHoldTime = gameTime.TotalTime;
                                holding = true;
                            }
                            ZoomingPic tempZP = new ZoomingPic();
                            tempZP.Pos = blueNotePos;
                            tempZP.Scale = 0.3f;
                            tempZP.ScaleV = 5;
                            tempZP.TargetScale = 0.6f;
                            tempZP.AlphaV = 8;
                            rings.add(tempZP);
                            popupResult.ItemType = 2;
                            popupResult.Restart();
                            score += (int) (10f * (1 + (comboCount / 100f)));
                            VibrateAPieceOfTime(0.05f);
                        } else if (diff >= okEndPos && diff <= badEndPos && lPush) {    //BAD
                            badCount++;
                            comboCount = 0;
                            if (musicNotation.Bars[i].LNotes[j] == 1) {
                                musicNotation.Bars[i].LNotes[j] = 201;
                            } else if (musicNotation.Bars[i].LNotes[j] == 5) {
                                blueChangeTime = gameTime.TotalTime;
                                blueChangeAlpha = 0;
                                musicNotation.Bars[i].LNotes[j] = 205;
                                holding = true;
                            }
                            popupResult.ItemType = 3;
                            popupResult.Restart();
                            score += 10;
                            VibrateAPieceOfTime(0.05f);
                        } else if (diff > badEndPos) {      //MISS
                            missCount++;
                            comboCount = 0;
                            if (musicNotation.Bars[i].LNotes[j] == 1) {
                                musicNotation.Bars[i].LNotes[j] = 201;
                            } else if (musicNotation.Bars[i].LNotes[j] == 5) {
                                blueChangeTime = gameTime.TotalTime;
                                blueChangeAlpha = 0;
                                musicNotation.Bars[i].LNotes[j] = 205;
                                holding = true;
                            }
                            popupResult.ItemType = 4;
                            popupResult.Restart();
                        } else {
                            continue;
                        }
                        // Only one note is judged per lane per call, so a single press cannot
                        // consume two notes.
                        breakRound = true;
                        break;
                    }
                }
            }
            // Subtracted after the bar is scanned, even when this lane has no notes in it, so
            // offset lines up with the next bar's start.
            offset -= musicNotation.Bars[i].CalcLength(bpm, beatsPerBar) * speedRate;
            if (breakRound == true) {
                break;
            }
        }
/////////GREEN
        changeType = 0;
        holding = false;
        breakRound = false;
        // Recomputed because the left-lane scan used up offset. Without this, the middle lane
        // would start from wherever the left scan stopped.
        offset = (float) (offsetBegin + offsetV * (musicTime + userFixTime) + offsetOffset);
        for (int i = 0; i < musicNotation.Bars.length; i++) {
            if (musicNotation.Bars[i] == null) {
                offset -= (1f / beatsOnLine) * beatsPerBar;
                continue;
            }
            // The middle lane follows the same rules as the left lane, using mTouching, mPush, the
            // green fields and particle index 1.
            if (null != musicNotation.Bars[i].MNotes) {
                float stepLength = musicNotation.Bars[i].CalcLength(bpm, beatsPerBar) * speedRate / musicNotation.Bars[i].MNotes.length;
                for (int j = 0; j < musicNotation.Bars[i].MNotes.length; j++) {     //遍歷這個小節的所有音符
                    if (offset - j * stepLength < 0) {
                        breakRound = true;
                        break;
                    }
                    if (musicNotation.Bars[i].MNotes[j] == 0 || (musicNotation.Bars[i].MNotes[j] != 1 && musicNotation.Bars[i].MNotes[j] % 10 == 1)) {     //空白或已判定的普通音符
                        continue;
                    } else if (musicNotation.Bars[i].MNotes[j] / 100 == 2 && musicNotation.Bars[i].MNotes[j] % 10 == 5) {   //未按住的長按音符
                        // A released middle-lane hold also makes its end be consumed, not judged
                        // as a tap.
                        changeType = 2;
                        holding = true;
                    } else if (musicNotation.Bars[i].MNotes[j] / 100 == 1 && musicNotation.Bars[i].MNotes[j] % 10 == 5) {   //按住中的長按音符
                        // Releasing the middle lane adds greenExtraHoldScore now and forfeits the
                        // end bonus.
                        if (!mTouching) {
                            musicNotation.Bars[i].MNotes[j] = 205;
                            score += greenExtraHoldScore;
                            greenExtraHoldScore = 0;
                        } else {
                            changeType = 1;
                            // Same beat-based growth as the left lane, measured from
                            // greenHoldTime.
                            greenExtraHoldScore = (int) ((gameTime.TotalTime - greenHoldTime) / (60.0f / bpm) * 5.0 * (1 + (comboCount / 100f)));
                            if (ran.nextDouble() > 0.97) {
                                CreateAParticle(1);
                            }
                        }
                        holding = true;
                    } else {
                        float diff = offset - j * stepLength;
                        if (diff >= 2) {
                            continue;
                        }
                        if (holding) {      //長按音符的結尾
                            if (diff < 1) {
                                if (changeType == 1) {
                                    if ((gameTime.TotalTime - greenChangeTime) >= 0.05f) {
                                        greenChangeTime = gameTime.TotalTime;
                                        greenChangeAlpha += 0.4f;
                                        greenChangeAlpha = Math.min(greenChangeAlpha, 1f);
                                    }
                                } else if (changeType == 2) {
                                    if ((gameTime.TotalTime - greenChangeTime) >= 0.05f) {
                                        greenChangeTime = gameTime.TotalTime;
                                        greenChangeAlpha -= 0.15f;
                                        greenChangeAlpha = Math.max(greenChangeAlpha, -1f);
                                    }
                                }
                            } else {
                                // Finishes the middle-lane hold: the end is cleared here and the
                                // search below clears its start.
                                musicNotation.Bars[i].MNotes[j] = 0;
                                int k = i;
                                boolean found = false;
                                // Stops at a null bar or a bar without middle notes, like the left
                                // lane.
                                while (k >= 0) {
                                    if (musicNotation.Bars[k] != null && musicNotation.Bars[k].MNotes != null) {
                                        for (int l = ((k == i) ? (j - 1) : (musicNotation.Bars[k].MNotes.length - 1)); l >= 0; l--) {
                                            if (musicNotation.Bars[k].MNotes[l] % 10 == 5) {
                                                musicNotation.Bars[k].MNotes[l] = 0;
                                                found = true;
                                                break;
                                            }
                                        }
                                    } else {
                                        break;
                                    }
                                    if (found == true) {
                                        break;
                                    }
                                    k--;
                                }
                                // Bonus only for a middle hold kept to its end.
                                if (greenExtraHoldScore > 0) {
                                    score += greenExtraHoldScore + (int) ((1 + (comboCount / 100f)) * 30f);
                                    greenExtraHoldScore = 0;

                                    VibrateAPieceOfTime(0.05f);
                                    CreateMoreParticles(1);
                                }
                            }
                            changeType = 0;
                            holding = false;
                            continue;
                        }
                        // BAD on the low edge of the middle lane, flat 10 points and combo reset.
                        if (diff >= badPos && diff <= okPos && mPush) {          //BAD
                            badCount++;
                            comboCount = 0;
                            if (musicNotation.Bars[i].MNotes[j] == 1) {
                                musicNotation.Bars[i].MNotes[j] = 201;
                            } else if (musicNotation.Bars[i].MNotes[j] == 5) {
                                greenChangeTime = gameTime.TotalTime;
                                greenChangeAlpha = 0;
                                musicNotation.Bars[i].MNotes[j] = 205;
                                holding = true;
                            }
                            popupResult.ItemType = 3;
                            popupResult.Restart();
                            score += 10;
                            VibrateAPieceOfTime(0.05f);
                        } else if (diff >= okPos && diff <= greatPos && mPush) {        //OK
                            okCount++;
                            comboCount++;
                            if (comboCount > maxComboCount) {
                                maxComboCount = comboCount;
                            }
                            if (musicNotation.Bars[i].MNotes[j] == 1) {
                                musicNotation.Bars[i].MNotes[j] = 101;
                            } else if (musicNotation.Bars[i].MNotes[j] == 5) {
                                musicNotation.Bars[i].MNotes[j] = 105;
                                greenChangeAlpha = 0;
                                greenChangeTime = gameTime.TotalTime;
                                greenHoldTime = gameTime.TotalTime;
                                holding = true;
                            }
                            ZoomingPic tempZP = new ZoomingPic();
                            tempZP.Pos = greenNotePos;
                            tempZP.Scale = 0.3f;
                            tempZP.ScaleV = 5;
                            tempZP.TargetScale = 0.6f;
                            tempZP.AlphaV = 8;
                            rings.add(tempZP);
                            popupResult.ItemType = 2;
                            popupResult.Restart();
                            score += (int) (10f * (1 + (comboCount / 100f)));
                            VibrateAPieceOfTime(0.05f);
                        } else if (diff >= greatPos && diff <= coolPos && mPush) {     //GREAT
                            greatCount++;
                            comboCount++;
                            if (comboCount > maxComboCount) {
                                maxComboCount = comboCount;
                            }
                            if (musicNotation.Bars[i].MNotes[j] == 1) {
                                musicNotation.Bars[i].MNotes[j] = 101;
                            } else if (musicNotation.Bars[i].MNotes[j] == 5) {
                                musicNotation.Bars[i].MNotes[j] = 105;
                                greenChangeAlpha = 0;
                                greenChangeTime = gameTime.TotalTime;
                                greenHoldTime = gameTime.TotalTime;
                                holding = true;
                            }
                            ZoomingPic tempZP = new ZoomingPic();
                            tempZP.Pos = greenNotePos;
                            tempZP.Scale = 0.3f;
                            tempZP.ScaleV = 5;
                            tempZP.TargetScale = 0.6f;
                            tempZP.AlphaV = 8;
                            rings.add(tempZP);
                            popupResult.ItemType = 1;
                            popupResult.Restart();
                            score += (int) (30f * (1 + (comboCount / 100f)));
                            VibrateAPieceOfTime(0.05f);
                        } else if (diff >= coolPos && diff <= coolEndPos && mPush) {    //COOL
                            coolCount++;
                            comboCount++;
                            if (comboCount > maxComboCount) {
                                maxComboCount = comboCount;
                            }
                            if (musicNotation.Bars[i].MNotes[j] == 1) {
                                musicNotation.Bars[i].MNotes[j] = 101;
                            } else if (musicNotation.Bars[i].MNotes[j] == 5) {
                                musicNotation.Bars[i].MNotes[j] = 105;
                                greenChangeAlpha = 0;
                                greenChangeTime = gameTime.TotalTime;
                                greenHoldTime = gameTime.TotalTime;
                                holding = true;
                            }
                            ZoomingPic tempZP = new ZoomingPic();
                            tempZP.Pos = greenNotePos;
                            tempZP.Scale = 0.4f;
                            tempZP.ScaleV = 5;
                            tempZP.TargetScale = 0.8f;
                            tempZP.AlphaV = 8;
                            rings.add(tempZP);
                            popupResult.ItemType = 0;
                            popupResult.Restart();
                            score += (int) (50f * (1 + (comboCount / 100f)));
                            VibrateAPieceOfTime(0.05f);
                        } else if (diff >= coolEndPos && diff <= greatEndPos && mPush) {    //GREAT
                            greatCount++;
                            comboCount++;
                            if (comboCount > maxComboCount) {
                                maxComboCount = comboCount;
                            }
                            if (musicNotation.Bars[i].MNotes[j] == 1) {
                                musicNotation.Bars[i].MNotes[j] = 101;
                            } else if (musicNotation.Bars[i].MNotes[j] == 5) {
                                musicNotation.Bars[i].MNotes[j] = 105;
                                greenChangeAlpha = 0;
                                greenChangeTime = gameTime.TotalTime;
                                greenHoldTime = gameTime.TotalTime;
                                holding = true;
                            }
                            ZoomingPic tempZP = new ZoomingPic();
                            tempZP.Pos = greenNotePos;
                            tempZP.Scale = 0.3f;
                            tempZP.ScaleV = 5;
                            tempZP.TargetScale = 0.6f;
                            tempZP.AlphaV = 8;
                            rings.add(tempZP);
                            popupResult.ItemType = 1;
                            popupResult.Restart();
                            score += (int) (30f * (1 + (comboCount / 100f)));
                            VibrateAPieceOfTime(0.05f);
                        } else if (diff >= greatEndPos && diff <= okEndPos && mPush) {    //OK
                            okCount++;
                            comboCount++;
                            if (comboCount > maxComboCount) {
                                maxComboCount = comboCount;
                            }
                            if (musicNotation.Bars[i].MNotes[j] == 1) {
                                musicNotation.Bars[i].MNotes[j] = 101;
                            } else if (musicNotation.Bars[i].MNotes[j] == 5) {
                                musicNotation.Bars[i].MNotes[j] = 105;
                                greenChangeAlpha = 0;
                                greenChangeTime = gameTime.TotalTime;
                                greenHoldTime = gameTime.TotalTime;
                                holding = true;
                            }
                            ZoomingPic tempZP = new ZoomingPic();
                            tempZP.Pos = greenNotePos;
                            tempZP.Scale = 0.3f;
                            tempZP.ScaleV = 5;
                            tempZP.TargetScale = 0.6f;
                            tempZP.AlphaV = 8;
                            rings.add(tempZP);
                            popupResult.ItemType = 2;
                            popupResult.Restart();
                            score += (int) (10f * (1 + (comboCount / 100f)));
                            VibrateAPieceOfTime(0.05f);
                        } else if (diff >= okEndPos && diff <= badEndPos && mPush) {    //BAD
                            badCount++;
                            comboCount = 0;
                            if (musicNotation.Bars[i].MNotes[j] == 1) {
                                musicNotation.Bars[i].MNotes[j] = 201;
                            } else if (musicNotation.Bars[i].MNotes[j] == 5) {
                                greenChangeTime = gameTime.TotalTime;
                                greenChangeAlpha = 0;
                                musicNotation.Bars[i].MNotes[j] = 205;
                                holding = true;
                            }
                            popupResult.ItemType = 3;
                            popupResult.Restart();
                            score += 10;
                            VibrateAPieceOfTime(0.05f);
                        } else if (diff > badEndPos) {      //MISS
                            missCount++;
                            comboCount = 0;
                            if (musicNotation.Bars[i].MNotes[j] == 1) {
                                musicNotation.Bars[i].MNotes[j] = 201;
                            } else if (musicNotation.Bars[i].MNotes[j] == 5) {
                                greenChangeTime = gameTime.TotalTime;
                                greenChangeAlpha = 0;
                                musicNotation.Bars[i].MNotes[j] = 205;
                                holding = true;
                            }
                            popupResult.ItemType = 4;
                            popupResult.Restart();
                        } else {
                            continue;
                        }
                        breakRound = true;
                        break;
                    }
                }
            }
            // Keeps the middle scan aligned with the next bar, even for bars without middle notes.
            offset -= musicNotation.Bars[i].CalcLength(bpm, beatsPerBar) * speedRate;
            if (breakRound == true) {
                break;
            }
        }
///////////////RED
        changeType = 0;
        holding = false;
        breakRound = false;
        // Recomputed again so the right lane starts from the first bar, not from the middle lane's
        // stopping point.
        offset = (float) (offsetBegin + offsetV * (musicTime + userFixTime) + offsetOffset);
        for (int i = 0; i < musicNotation.Bars.length; i++) {
            if (musicNotation.Bars[i] == null) {
                offset -= (1f / beatsOnLine) * beatsPerBar;
                continue;
            }
            // The right lane follows the same rules, using rTouching, rPush, the red fields and
            // particle index 2.
            if (null != musicNotation.Bars[i].RNotes) {
                float stepLength = musicNotation.Bars[i].CalcLength(bpm, beatsPerBar) * speedRate / musicNotation.Bars[i].RNotes.length;
                for (int j = 0; j < musicNotation.Bars[i].RNotes.length; j++) {     //遍歷這個小節的所有音符
                    if (offset - j * stepLength < 0) {
                        breakRound = true;
                        break;
                    }
                    if (musicNotation.Bars[i].RNotes[j] == 0 || (musicNotation.Bars[i].RNotes[j] != 1 && musicNotation.Bars[i].RNotes[j] % 10 == 1)) {     //空白或已判定的普通音符
                        continue;
                    } else if (musicNotation.Bars[i].RNotes[j] / 100 == 2 && musicNotation.Bars[i].RNotes[j] % 10 == 5) {   //未按住的長按音符
                        changeType = 2;
                        holding = true;
                    } else if (musicNotation.Bars[i].RNotes[j] / 100 == 1 && musicNotation.Bars[i].RNotes[j] % 10 == 5) {   //按住中的長按音符
                        // Releasing the right lane adds redExtraHoldScore now and forfeits the end
                        // bonus.
                        if (!rTouching) {
                            musicNotation.Bars[i].RNotes[j] = 205;
                            score += redExtraHoldScore;
                            redExtraHoldScore = 0;
                        } else {
                            changeType = 1;
                            // Same beat-based growth, measured from redHoldTime.
                            redExtraHoldScore = (int) ((gameTime.TotalTime - redHoldTime) / (60.0f / bpm) * 5.0 * (1 + (comboCount / 100f)));
                            if (ran.nextDouble() > 0.97) {
                                CreateAParticle(2);
                            }
                        }
                        holding = true;
                    } else {
                        float diff = offset - j * stepLength;
                        if (diff >= 2) {
                            continue;
                        }
                        if (holding) {      //長按音符的結尾
                            if (diff < 1) {
                                if (changeType == 1) {
                                    if ((gameTime.TotalTime - redChangeTime) >= 0.05f) {
                                        redChangeTime = gameTime.TotalTime;
                                        redChangeAlpha += 0.4f;
                                        redChangeAlpha = Math.min(redChangeAlpha, 1f);
                                    }
                                } else if (changeType == 2) {
                                    if ((gameTime.TotalTime - redChangeTime) >= 0.05f) {
                                        redChangeTime = gameTime.TotalTime;
                                        redChangeAlpha -= 0.15f;
                                        redChangeAlpha = Math.max(redChangeAlpha, -1f);
                                    }
                                }
                            } else {
                                // Finishes the right-lane hold; its start is cleared by the search
                                // below.
                                musicNotation.Bars[i].RNotes[j] = 0;
                                int k = i;
                                boolean found = false;
                                while (k >= 0) {
                                    if (musicNotation.Bars[k] != null && musicNotation.Bars[k].RNotes != null) {
                                        for (int l = ((k == i) ? (j - 1) : (musicNotation.Bars[k].RNotes.length - 1)); l >= 0; l--) {
                                            if (musicNotation.Bars[k].RNotes[l] % 10 == 5) {
                                                musicNotation.Bars[k].RNotes[l] = 0;
                                                found = true;
                                                break;
                                            }
                                        }
                                    } else {
                                        break;
                                    }
                                    if (found == true) {
                                        break;
                                    }
                                    k--;
                                }
                                // Bonus only for a right hold kept to its end.
                                if (redExtraHoldScore > 0) {
                                    score += redExtraHoldScore + (int) ((1 + (comboCount / 100f)) * 30f);
                                    redExtraHoldScore = 0;

                                    VibrateAPieceOfTime(0.05f);
                                    CreateMoreParticles(2);
                                }
                            }
                            changeType = 0;
                            holding = false;
                            continue;
                        }
                        // BAD on the low edge of the right lane, flat 10 points and combo reset.
                        if (diff >= badPos && diff <= okPos && rPush) {          //BAD
                            badCount++;
                            comboCount = 0;
                            if (musicNotation.Bars[i].RNotes[j] == 1) {
                                musicNotation.Bars[i].RNotes[j] = 201;
                            } else if (musicNotation.Bars[i].RNotes[j] == 5) {
                                redChangeTime = gameTime.TotalTime;
                                redChangeAlpha = 0;
                                musicNotation.Bars[i].RNotes[j] = 205;
                                holding = true;
                            }
                            popupResult.ItemType = 3;
                            popupResult.Restart();
                            score += 10;
                            VibrateAPieceOfTime(0.05f);
                        } else if (diff >= okPos && diff <= greatPos && rPush) {        //OK
                            okCount++;
                            comboCount++;
                            if (comboCount > maxComboCount) {
                                maxComboCount = comboCount;
                            }
                            if (musicNotation.Bars[i].RNotes[j] == 1) {
                                musicNotation.Bars[i].RNotes[j] = 101;
                            } else if (musicNotation.Bars[i].RNotes[j] == 5) {
                                musicNotation.Bars[i].RNotes[j] = 105;
                                redChangeAlpha = 0;
                                redChangeTime = gameTime.TotalTime;
                                redHoldTime = gameTime.TotalTime;
                                holding = true;
                            }
                            ZoomingPic tempZP = new ZoomingPic();
                            tempZP.Pos = redNotePos;
                            tempZP.Scale = 0.3f;
                            tempZP.ScaleV = 5;
                            tempZP.TargetScale = 0.6f;
                            tempZP.AlphaV = 8;
                            rings.add(tempZP);
                            popupResult.ItemType = 2;
                            popupResult.Restart();
                            score += (int) (10f * (1 + (comboCount / 100f)));
                            VibrateAPieceOfTime(0.05f);
                        } else if (diff >= greatPos && diff <= coolPos && rPush) {     //GREAT
                            greatCount++;
                            comboCount++;
                            if (comboCount > maxComboCount) {
                                maxComboCount = comboCount;
                            }
                            if (musicNotation.Bars[i].RNotes[j] == 1) {
                                musicNotation.Bars[i].RNotes[j] = 101;
                            } else if (musicNotation.Bars[i].RNotes[j] == 5) {
                                musicNotation.Bars[i].RNotes[j] = 105;
                                redChangeAlpha = 0;
                                redChangeTime = gameTime.TotalTime;
                                redHoldTime = gameTime.TotalTime;
                                holding = true;
                            }
                            ZoomingPic tempZP = new ZoomingPic();
                            tempZP.Pos = redNotePos;
                            tempZP.Scale = 0.3f;
                            tempZP.ScaleV = 5;
                            tempZP.TargetScale = 0.6f;
                            tempZP.AlphaV = 8;
                            rings.add(tempZP);
                            popupResult.ItemType = 1;
                            popupResult.Restart();
                            score += (int) (30f * (1 + (comboCount / 100f)));
                            VibrateAPieceOfTime(0.05f);
                        } else if (diff >= coolPos && diff <= coolEndPos && rPush) {    //COOL
                            coolCount++;
                            comboCount++;
                            if (comboCount > maxComboCount) {
                                maxComboCount = comboCount;
                            }
                            if (musicNotation.Bars[i].RNotes[j] == 1) {
                                musicNotation.Bars[i].RNotes[j] = 101;
                            } else if (musicNotation.Bars[i].RNotes[j] == 5) {
                                musicNotation.Bars[i].RNotes[j] = 105;
                                redChangeAlpha = 0;
                                redChangeTime = gameTime.TotalTime;
                                redHoldTime = gameTime.TotalTime;
                                holding = true;
                            }
                            ZoomingPic tempZP = new ZoomingPic();
                            tempZP.Pos = redNotePos;
                            tempZP.Scale = 0.4f;
                            tempZP.ScaleV = 5;
                            tempZP.TargetScale = 0.8f;
                            tempZP.AlphaV = 8;
                            rings.add(tempZP);
                            popupResult.ItemType = 0;
                            popupResult.Restart();
                            score += (int) (50f * (1 + (comboCount / 100f)));
                            VibrateAPieceOfTime(0.05f);
                        } else if (diff >= coolEndPos && diff <= greatEndPos && rPush) {    //GREAT
                            greatCount++;
                            comboCount++;
                            if (comboCount > maxComboCount) {
                                maxComboCount = comboCount;
                            }
                            if (musicNotation.Bars[i].RNotes[j] == 1) {
                                musicNotation.Bars[i].RNotes[j] = 101;
                            } else if (musicNotation.Bars[i].RNotes[j] == 5) {
                                musicNotation.Bars[i].RNotes[j] = 105;
                                redChangeAlpha = 0;
                                redChangeTime = gameTime.TotalTime;
                                redHoldTime = gameTime.TotalTime;
                                holding = true;
                            }
                            ZoomingPic tempZP = new ZoomingPic();
                            tempZP.Pos = redNotePos;
                            tempZP.Scale = 0.3f;
                            tempZP.ScaleV = 5;
                            tempZP.TargetScale = 0.6f;
                            tempZP.AlphaV = 8;
                            rings.add(tempZP);
                            popupResult.ItemType = 1;
                            popupResult.Restart();
                            score += (int) (30f * (1 + (comboCount / 100f)));
                            VibrateAPieceOfTime(0.05f);
                        } else if (diff >= greatEndPos && diff <= okEndPos && rPush) {    //OK
                            okCount++;
                            comboCount++;
                            if (comboCount > maxComboCount) {
                                maxComboCount = comboCount;
                            }
                            if (musicNotation.Bars[i].RNotes[j] == 1) {
                                musicNotation.Bars[i].RNotes[j] = 101;
                            } else if (musicNotation.Bars[i].RNotes[j] == 5) {
                                musicNotation.Bars[i].RNotes[j] = 105;
                                redChangeAlpha = 0;
                                redChangeTime = gameTime.TotalTime;
                                redHoldTime = gameTime.TotalTime;
                                holding = true;
                            }
                            ZoomingPic tempZP = new ZoomingPic();
                            tempZP.Pos = redNotePos;
                            tempZP.Scale = 0.3f;
                            tempZP.ScaleV = 5;
                            tempZP.TargetScale = 0.6f;
                            tempZP.AlphaV = 8;
                            rings.add(tempZP);
                            popupResult.ItemType = 2;
                            popupResult.Restart();
                            score += (int) (10f * (1 + (comboCount / 100f)));
                            VibrateAPieceOfTime(0.05f);
                        } else if (diff >= okEndPos && diff <= badEndPos && rPush) {    //BAD
                            badCount++;
                            comboCount = 0;
                            if (musicNotation.Bars[i].RNotes[j] == 1) {
                                musicNotation.Bars[i].RNotes[j] = 201;
                            } else if (musicNotation.Bars[i].RNotes[j] == 5) {
                                redChangeTime = gameTime.TotalTime;
                                redChangeAlpha = 0;
                                musicNotation.Bars[i].RNotes[j] = 205;
                                holding = true;
                            }
                            popupResult.ItemType = 3;
                            popupResult.Restart();
                            score += 10;
                            VibrateAPieceOfTime(0.05f);
                        } else if (diff > badEndPos) {      //MISS
                            missCount++;
                            comboCount = 0;
                            if (musicNotation.Bars[i].RNotes[j] == 1) {
                                musicNotation.Bars[i].RNotes[j] = 201;
                            } else if (musicNotation.Bars[i].RNotes[j] == 5) {
                                redChangeTime = gameTime.TotalTime;
                                redChangeAlpha = 0;
                                musicNotation.Bars[i].RNotes[j] = 205;
                                holding = true;
                            }
                            popupResult.ItemType = 4;
                            popupResult.Restart();
                        } else {
                            continue;
                        }
                        breakRound = true;
                        break;
                    }
                }
            }
            // Keeps the right scan aligned with the next bar, even for bars without right notes.
            offset -= musicNotation.Bars[i].CalcLength(bpm, beatsPerBar) * speedRate;
            if (breakRound == true) {
                break;
            }
        }
    }

}
