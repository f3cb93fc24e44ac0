/*
 * Computes positions that lie a fixed, tabulated fraction of the way from startLine to endLine,
 * using the formula startLine + (endLine - startLine) * fraction. The interface method waveHeight
 * picks its fraction from the point index in a cycle of forty and returns an untruncated float.
 * The private fakePillar methods key their fraction on decoratorIndex instead, using cycles of six
 * to thirteen steps. They reject empty or non-positive ranges and truncate the result to a whole
 * number. No method reads animeCount, so the same indices give the same result on every frame. The
 * only mutable state is a Random that randomAmongRange creates on first use.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.wave;

import java.util.Random;

/**
 * Implements IWaveAlgorithm with lookup tables instead of a continuous function, so the shape of
 * the output comes entirely from the literal fractions below. Changing a fraction moves exactly
 * one position in its cycle.
 */
public class FakeStarsAlgorithm implements IWaveAlgorithm {

    /**
     * Starts as null and is created lazily by randomAmongRange, then reused by every later call on
     * the same instance. No other member reads or writes it.
     */
    private Random random;

    /**
     * Returns startLine plus a fraction of the span to endLine, choosing the fraction from index
     * alone. animeCount and decoratorIndex are accepted to satisfy the interface but never read,
     * so a given index yields the same height on every call. The result is not rounded. For
     * example, startLine 100, endLine 300 and index 43 reduce to position 3, fraction 0.77, giving
     * about 254.
     */
    @Override
    public float waveHeight(int index, float startLine, float endLine, long animeCount, int decoratorIndex) {
        // Folds the index into a forty-step cycle so indices 3, 43 and 83 share a height. In Java
        // a negative index keeps its sign here: -5 stays -5, matches no branch and falls to the
        // final else.
        index %= 40;
        float rate;
        // Each branch assigns one fraction for one position, 1 through 39. Positions 0 and
        // anything the modulo leaves negative are handled by the final else rather than by an
        // explicit branch.
        if (index==1) {
            rate = 0.3f;
        } else
        if (index==2) {
            rate = 0.5f;
        } else
        if (index==3) {
            rate = 0.77f;
        } else
        if (index==4) {
            rate = 0.23f;
        } else
        if (index==5) {
            rate = 0.11f;
        } else
        if (index==6) {
            rate = 0.15f;
        } else
        if (index==7) {
            rate = 0.25f;
        } else
        if (index==8) {
            rate = 0.15f;
        } else
        if (index==9) {
            rate = 0.135f;
        } else
        if (index==10) {
            // Fractions above 0.5 place the point nearer endLine than startLine. With startLine
            // 100 and endLine 300, position 10 gives 100 + 200 * 0.45 = 190, still below the
            // midpoint of 200.
            rate = 0.45f;
        } else
        if (index==11) {
            rate = 0.33f;
        } else
        if (index==12) {
            rate = 0.35f;
        } else
        if (index==13) {
            rate = 0.15f;
        } else
        if (index==14) {
            rate = 0.42f;
        } else
        if (index==15) {
            rate = 0.12f;
        } else
        if (index==16) {
            rate = 0.32f;
        } else
        if (index==17) {
            rate = 0.22f;
        } else
        if (index==18) {
            rate = 0.23f;
        } else
        if (index==19) {
            rate = 0.15f;
        } else
        if (index==20) {
            rate = 0.25f;
        } else
        if (index==21) {
            // A fraction of zero returns startLine itself, so position 21 sits exactly on the
            // starting line whatever endLine is.
            rate = 0;
        } else
        if (index==22) {
            // A negative fraction lands on the far side of startLine from endLine. With startLine
            // 100 and endLine 300, position 22 gives 100 + 200 * -0.15 = 70.
            rate = -0.15f;
        } else
        if (index==23) {
            rate = 0.21f;
        } else
        if (index==24) {
            rate = 0.54f;
        } else
        if (index==25) {
            rate = 0.23f;
        } else
        if (index==26) {
            // Position 26 is the largest fraction in the table apart from 0.77 at position 3. With
            // a span of 200 it lifts the point 130 above startLine.
            rate = 0.65f;
        } else
        if (index==27) {
            rate = 0.34f;
        } else
        if (index==28) {
            rate = 0.22f;
        } else
        if (index==29) {
            rate = 0.23f;
        } else
        if (index==30) {
            rate = 0.34f;
        } else
        if (index==31) {
            rate = 0.23f;
        } else
        if (index==32) {
            rate = 0.43f;
        } else
        if (index==33) {
            rate = 0.23f;
        } else
        if (index==34) {
            rate = 0.39f;
        } else
        if (index==35) {
            rate = 0.19f;
        } else
        if (index==36) {
            rate = 0.09f;
        } else
        if (index==37) {
            rate = 0.03f;
        } else
        if (index==38) {
            // Position 38 is the second negative entry. It dips the point just past startLine, for
            // example to 96 for the range 100 to 300.
            rate = -0.02f;
        } else
        if (index==39) {
            rate = 0.12f;
        } else
        {
            // Catches position 0 of each cycle (index 0, 40, 80, …) and every negative remainder,
            // giving all of them the same 0.3 fraction that position 1 uses. Position 0 and
            // position 1 therefore produce equal heights back to back.
            rate = 0.3f;
        }
        // When endLine is below startLine the span is negative, so positive fractions move the
        // point downward. No guard exists here for reversed, zero or negative lines, unlike the
        // fakePillar methods.
        return startLine+(endLine-startLine)*rate;
    }

    /**
     * Maps decoratorIndex onto a thirteen-step table whose fractions mostly stay under 0.25, with
     * peaks of 0.7 at step 5 and 0.66 at step 12. Worked example: startLine 10, endLine 80,
     * decoratorIndex 14 reduces to step 1, fraction 0.15, giving 10 + 10.5 = 20.5, which truncates
     * to 20.
     */
    private float fakePillar1(float startLine, float endLine, long animeCount, int decoratorIndex) {
        // An empty or reversed range, or a start at or below zero, skips the table entirely.
        // startLine 0 returns 1.0. startLine 50 with endLine 40 returns 50 unchanged, and a
        // fractional start such as 12.6 is returned without truncation.
        if (endLine<=startLine || startLine<=0) {
            return Math.max(startLine, 1);
        }
        // A negative decoratorIndex leaves a remainder of zero or below. Only zero matches a
        // branch, so negative remainders fall through to the final return.
        decoratorIndex = decoratorIndex % 13;
        if (decoratorIndex == 0) {
            // The int cast truncates toward zero, so results are whole numbers even though the
            // method returns float. Values beyond the int range clamp to Integer.MAX_VALUE.
            return (int)(startLine+(endLine-startLine)*0.1f);
        } else
        if (decoratorIndex == 1) {
            return (int)(startLine+(endLine-startLine)*0.15f);
        } else
        if (decoratorIndex == 2) {
            return (int)(startLine+(endLine-startLine)*0.11f);
        } else
        if (decoratorIndex == 3) {
            return (int)(startLine+(endLine-startLine)*0.18f);
        } else
        if (decoratorIndex == 4) {
            return (int)(startLine+(endLine-startLine)*0.13f);
        } else
        if (decoratorIndex == 5) {
            return (int)(startLine+(endLine-startLine)*0.7f);
        }  else
        if (decoratorIndex == 6) {
            return (int)(startLine+(endLine-startLine)*0.2f);
        } else
        if (decoratorIndex == 7) {
            return (int)(startLine+(endLine-startLine)*0.25f);
        } else
        if (decoratorIndex == 8) {
            // The literal 0.35 has no f suffix, so this expression is evaluated in double before
            // truncation. The other branches multiply in float.
            return (int)(startLine+(endLine-startLine)*0.35);
        } else
        if (decoratorIndex == 9) {
            return (int)(startLine+(endLine-startLine)*0.2f);
        } else
        if (decoratorIndex == 10) {
            return (int)(startLine+(endLine-startLine)*0.55f);
        } else
        if (decoratorIndex == 11) {
            return (int)(startLine+(endLine-startLine)*0.5f);
        }
        // Reached for step 12 and for negative remainders alike, both of which get the 0.66
        // fraction.
        return (int)(startLine+(endLine-startLine)*0.66f);
    }

    /**
     * Uses a thirteen-step table that stays between 0.11 and 0.22 except at steps 6, 7, 8, 10 and
     * 12, where it jumps to between 0.44 and 0.7. Example: startLine 10, endLine 80,
     * decoratorIndex 6 gives 10 + 70 * 0.65 = 55.5, truncated to 55. The guard and truncation
     * behave as in fakePillar1.
     */
    private float fakePillar2(float startLine, float endLine, long animeCount, int decoratorIndex) {
        if (endLine<=startLine || startLine<=0) {
            return Math.max(startLine, 1);
        }
        decoratorIndex = decoratorIndex % 13;
        if (decoratorIndex == 0) {
            return (int)(startLine+(endLine-startLine)*0.13f);
        } else
        if (decoratorIndex == 1) {
            return (int)(startLine+(endLine-startLine)*0.22f);
        } else
        if (decoratorIndex == 2) {
            return (int)(startLine+(endLine-startLine)*0.11f);
        } else
        if (decoratorIndex == 3) {
            return (int)(startLine+(endLine-startLine)*0.13f);
        } else
        if (decoratorIndex == 4) {
            return (int)(startLine+(endLine-startLine)*0.22f);
        } else
        if (decoratorIndex == 5) {
            return (int)(startLine+(endLine-startLine)*0.15f);
        }  else
        if (decoratorIndex == 6) {
            return (int)(startLine+(endLine-startLine)*0.65f);
        } else
        if (decoratorIndex == 7) {
            return (int)(startLine+(endLine-startLine)*0.44f);
        } else
        if (decoratorIndex == 8) {
            // Double literal 0.55, so this step is computed in double before the cast.
            return (int)(startLine+(endLine-startLine)*0.55);
        } else
        if (decoratorIndex == 9) {
            return (int)(startLine+(endLine-startLine)*0.22f);
        } else
        if (decoratorIndex == 10) {
            return (int)(startLine+(endLine-startLine)*0.66f);
        } else
        if (decoratorIndex == 11) {
            return (int)(startLine+(endLine-startLine)*0.11f);
        }
        return (int)(startLine+(endLine-startLine)*0.7f);
    }

    /**
     * Uses a thirteen-step table ranging from 0.04 to 0.65, with its largest value at step 11.
     * Example: startLine 10, endLine 80, decoratorIndex 9 uses 0.45, giving 41.5 and returning 41.
     * Step 12 and any negative remainder share the final 0.2.
     */
    private float fakePillar3(float startLine, float endLine, long animeCount, int decoratorIndex) {
        if (endLine<=startLine || startLine<=0) {
            return Math.max(startLine, 1);
        }
        decoratorIndex = decoratorIndex % 13;
        if (decoratorIndex == 0) {
            return (int)(startLine+(endLine-startLine)*0.05f);
        } else
        if (decoratorIndex == 1) {
            return (int)(startLine+(endLine-startLine)*0.11f);
        } else
        if (decoratorIndex == 2) {
            return (int)(startLine+(endLine-startLine)*0.04f);
        } else
        if (decoratorIndex == 3) {
            return (int)(startLine+(endLine-startLine)*0.15f);
        } else
        if (decoratorIndex == 4) {
            return (int)(startLine+(endLine-startLine)*0.1f);
        } else
        if (decoratorIndex == 5) {
            return (int)(startLine+(endLine-startLine)*0.22f);
        }  else
        if (decoratorIndex == 6) {
            return (int)(startLine+(endLine-startLine)*0.2f);
        } else
        if (decoratorIndex == 7) {
            return (int)(startLine+(endLine-startLine)*0.3f);
        } else
        if (decoratorIndex == 8) {
            // Step 8 multiplies by the double 0.18, so the span is promoted to double here. The
            // truncated result matches what float arithmetic would give for ordinary spans.
            return (int)(startLine+(endLine-startLine)*0.18);
        } else
        if (decoratorIndex == 9) {
            return (int)(startLine+(endLine-startLine)*0.45f);
        } else
        if (decoratorIndex == 10) {
            return (int)(startLine+(endLine-startLine)*0.25f);
        } else
        if (decoratorIndex == 11) {
            return (int)(startLine+(endLine-startLine)*0.65f);
        }
        return (int)(startLine+(endLine-startLine)*0.2f);
    }

    /**
     * Uses a thirteen-step table reaching up to 0.77, so several steps sit past the midpoint of
     * the range. Example: startLine 10, endLine 80, decoratorIndex 10 gives 10 + 70 * 0.77 = 63.9,
     * truncated to 63. Ranges failing the guard return max(startLine, 1) untruncated.
     */
    private float fakePillar4(float startLine, float endLine, long animeCount, int decoratorIndex) {
        if (endLine<=startLine || startLine<=0) {
            return Math.max(startLine, 1);
        }
        decoratorIndex = decoratorIndex % 13;
        if (decoratorIndex == 0) {
            return (int)(startLine+(endLine-startLine)*0.2f);
        } else
        if (decoratorIndex == 1) {
            return (int)(startLine+(endLine-startLine)*0.12f);
        } else
        if (decoratorIndex == 2) {
            return (int)(startLine+(endLine-startLine)*0.33f);
        } else
        if (decoratorIndex == 3) {
            return (int)(startLine+(endLine-startLine)*0.12f);
        } else
        if (decoratorIndex == 4) {
            return (int)(startLine+(endLine-startLine)*0.32f);
        } else
        if (decoratorIndex == 5) {
            return (int)(startLine+(endLine-startLine)*0.15f);
        }  else
        if (decoratorIndex == 6) {
            return (int)(startLine+(endLine-startLine)*0.43f);
        } else
        if (decoratorIndex == 7) {
            return (int)(startLine+(endLine-startLine)*0.21f);
        } else
        if (decoratorIndex == 8) {
            return (int)(startLine+(endLine-startLine)*0.66);
        } else
        if (decoratorIndex == 9) {
            return (int)(startLine+(endLine-startLine)*0.55f);
        } else
        if (decoratorIndex == 10) {
            return (int)(startLine+(endLine-startLine)*0.77f);
        } else
        if (decoratorIndex == 11) {
            return (int)(startLine+(endLine-startLine)*0.33f);
        }
        return (int)(startLine+(endLine-startLine)*0.67f);
    }

    /**
     * Uses a thirteen-step table of low fractions between 0.04 and 0.25. Example: startLine 10,
     * endLine 80, decoratorIndex 5 gives 27.5, returned as 27. A decoratorIndex of -1 stays -1
     * after the modulo and falls to the final 0.09, giving 16.3, returned as 16.
     */
    private float fakePillar5(float startLine, float endLine, long animeCount, int decoratorIndex) {
        if (endLine<=startLine || startLine<=0) {
            return Math.max(startLine, 1);
        }
        decoratorIndex = decoratorIndex % 13;
        if (decoratorIndex == 0) {
            return (int)(startLine+(endLine-startLine)*0.12f);
        } else
        if (decoratorIndex == 1) {
            return (int)(startLine+(endLine-startLine)*0.15f);
        } else
        if (decoratorIndex == 2) {
            return (int)(startLine+(endLine-startLine)*0.11f);
        } else
        if (decoratorIndex == 3) {
            return (int)(startLine+(endLine-startLine)*0.18f);
        } else
        if (decoratorIndex == 4) {
            return (int)(startLine+(endLine-startLine)*0.12f);
        } else
        if (decoratorIndex == 5) {
            return (int)(startLine+(endLine-startLine)*0.25f);
        }  else
        if (decoratorIndex == 6) {
            return (int)(startLine+(endLine-startLine)*0.04f);
        } else
        if (decoratorIndex == 7) {
            return (int)(startLine+(endLine-startLine)*0.12f);
        } else
        if (decoratorIndex == 8) {
            return (int)(startLine+(endLine-startLine)*0.06);
        } else
        if (decoratorIndex == 9) {
            return (int)(startLine+(endLine-startLine)*0.15f);
        } else
        if (decoratorIndex == 10) {
            return (int)(startLine+(endLine-startLine)*0.1f);
        } else
        if (decoratorIndex == 11) {
            return (int)(startLine+(endLine-startLine)*0.2f);
        }
        return (int)(startLine+(endLine-startLine)*0.09f);
    }

    /**
     * Uses a thirteen-step table spread widely between 0.09 and 0.8, the largest fraction in any
     * fakePillar method. Example: startLine 10, endLine 80, decoratorIndex 2 gives 10 + 70 * 0.37
     * = 35.9, truncated to 35.
     */
    private float fakePillar6(float startLine, float endLine, long animeCount, int decoratorIndex) {
        if (endLine<=startLine || startLine<=0) {
            return Math.max(startLine, 1);
        }
        decoratorIndex = decoratorIndex % 13;
        if (decoratorIndex == 0) {
            return (int)(startLine+(endLine-startLine)*0.24f);
        } else
        if (decoratorIndex == 1) {
            return (int)(startLine+(endLine-startLine)*0.29f);
        } else
        if (decoratorIndex == 2) {
            return (int)(startLine+(endLine-startLine)*0.37f);
        } else
        if (decoratorIndex == 3) {
            return (int)(startLine+(endLine-startLine)*0.26f);
        } else
        if (decoratorIndex == 4) {
            return (int)(startLine+(endLine-startLine)*0.56f);
        } else
        if (decoratorIndex == 5) {
            return (int)(startLine+(endLine-startLine)*0.44f);
        }  else
        if (decoratorIndex == 6) {
            return (int)(startLine+(endLine-startLine)*0.67f);
        } else
        if (decoratorIndex == 7) {
            return (int)(startLine+(endLine-startLine)*0.15f);
        } else
        if (decoratorIndex == 8) {
            return (int)(startLine+(endLine-startLine)*0.8f);
        } else
        if (decoratorIndex == 9) {
            return (int)(startLine+(endLine-startLine)*0.65f);
        } else
        if (decoratorIndex == 10) {
            return (int)(startLine+(endLine-startLine)*0.7f);
        } else
        if (decoratorIndex == 11) {
            // Step 11 uses the double literal 0.21 rather than a float like its neighbours.
            return (int)(startLine+(endLine-startLine)*0.21);
        }
        return (int)(startLine+(endLine-startLine)*0.09f);
    }

    /**
     * Uses a thirteen-step table of fractions between 0.06 and 0.25. Example: startLine 10,
     * endLine 80, decoratorIndex 9 gives 10 + 17.5 = 27.5, returned as 27. The guard and
     * negative-remainder fall-through work as in fakePillar1.
     */
    private float fakePillar7(float startLine, float endLine, long animeCount, int decoratorIndex) {
        if (endLine<=startLine || startLine<=0) {
            return Math.max(startLine, 1);
        }
        decoratorIndex = decoratorIndex % 13;
        if (decoratorIndex == 0) {
            return (int)(startLine+(endLine-startLine)*0.12f);
        } else
        if (decoratorIndex == 1) {
            return (int)(startLine+(endLine-startLine)*0.15f);
        } else
        if (decoratorIndex == 2) {
            return (int)(startLine+(endLine-startLine)*0.11f);
        } else
        if (decoratorIndex == 3) {
            return (int)(startLine+(endLine-startLine)*0.2f);
        } else
        if (decoratorIndex == 4) {
            return (int)(startLine+(endLine-startLine)*0.16f);
        } else
        if (decoratorIndex == 5) {
            return (int)(startLine+(endLine-startLine)*0.19f);
        }  else
        if (decoratorIndex == 6) {
            return (int)(startLine+(endLine-startLine)*0.06f);
        } else
        if (decoratorIndex == 7) {
            return (int)(startLine+(endLine-startLine)*0.08f);
        } else
        if (decoratorIndex == 8) {
            return (int)(startLine+(endLine-startLine)*0.18f);
        } else
        if (decoratorIndex == 9) {
            return (int)(startLine+(endLine-startLine)*0.25f);
        } else
        if (decoratorIndex == 10) {
            return (int)(startLine+(endLine-startLine)*0.21f);
        } else
        if (decoratorIndex == 11) {
            return (int)(startLine+(endLine-startLine)*0.15);
        }
        return (int)(startLine+(endLine-startLine)*0.1f);
    }

    /**
     * Holds the same thirteen fractions, in the same order, as fakePillar7, so both return equal
     * results for equal arguments. Editing one table leaves the other unchanged. Example:
     * startLine 10, endLine 80, decoratorIndex 4 uses 0.16, giving 21.2 and returning 21.
     */
    private float fakePillar8(float startLine, float endLine, long animeCount, int decoratorIndex) {
        if (endLine<=startLine || startLine<=0) {
            return Math.max(startLine, 1);
        }
        decoratorIndex = decoratorIndex % 13;
        if (decoratorIndex == 0) {
            return (int)(startLine+(endLine-startLine)*0.12f);
        } else
        if (decoratorIndex == 1) {
            return (int)(startLine+(endLine-startLine)*0.15f);
        } else
        if (decoratorIndex == 2) {
            return (int)(startLine+(endLine-startLine)*0.11f);
        } else
        if (decoratorIndex == 3) {
            return (int)(startLine+(endLine-startLine)*0.2f);
        } else
        if (decoratorIndex == 4) {
            return (int)(startLine+(endLine-startLine)*0.16f);
        } else
        if (decoratorIndex == 5) {
            return (int)(startLine+(endLine-startLine)*0.19f);
        }  else
        if (decoratorIndex == 6) {
            return (int)(startLine+(endLine-startLine)*0.06f);
        } else
        if (decoratorIndex == 7) {
            return (int)(startLine+(endLine-startLine)*0.08f);
        } else
        if (decoratorIndex == 8) {
            return (int)(startLine+(endLine-startLine)*0.18f);
        } else
        if (decoratorIndex == 9) {
            return (int)(startLine+(endLine-startLine)*0.25f);
        } else
        if (decoratorIndex == 10) {
            return (int)(startLine+(endLine-startLine)*0.21f);
        } else
        if (decoratorIndex == 11) {
            return (int)(startLine+(endLine-startLine)*0.15);
        }
        return (int)(startLine+(endLine-startLine)*0.1f);
    }

    /**
     * Uses a thirteen-step table of fractions between 0.06 and 0.25, peaking at step 3. Example:
     * startLine 10, endLine 80, decoratorIndex 2 gives 10 + 70 * 0.21 = 24.7, truncated to 24.
     * Step 12 and negative remainders share 0.12.
     */
    private float fakePillar9(float startLine, float endLine, long animeCount, int decoratorIndex) {
        if (endLine<=startLine || startLine<=0) {
            return Math.max(startLine, 1);
        }
        decoratorIndex = decoratorIndex % 13;
        if (decoratorIndex == 0) {
            return (int)(startLine+(endLine-startLine)*0.1f);
        } else
        if (decoratorIndex == 1) {
            return (int)(startLine+(endLine-startLine)*0.15f);
        } else
        if (decoratorIndex == 2) {
            return (int)(startLine+(endLine-startLine)*0.21f);
        } else
        if (decoratorIndex == 3) {
            return (int)(startLine+(endLine-startLine)*0.25f);
        } else
        if (decoratorIndex == 4) {
            return (int)(startLine+(endLine-startLine)*0.18f);
        } else
        if (decoratorIndex == 5) {
            return (int)(startLine+(endLine-startLine)*0.08f);
        }  else
        if (decoratorIndex == 6) {
            return (int)(startLine+(endLine-startLine)*0.06f);
        } else
        if (decoratorIndex == 7) {
            return (int)(startLine+(endLine-startLine)*0.19f);
        } else
        if (decoratorIndex == 8) {
            return (int)(startLine+(endLine-startLine)*0.16f);
        } else
        if (decoratorIndex == 9) {
            return (int)(startLine+(endLine-startLine)*0.2f);
        } else
        if (decoratorIndex == 10) {
            return (int)(startLine+(endLine-startLine)*0.11f);
        } else
        if (decoratorIndex == 11) {
            return (int)(startLine+(endLine-startLine)*0.15f);
        }
        return (int)(startLine+(endLine-startLine)*0.12f);
    }

    /**
     * Uses a thirteen-step table whose first five steps climb 0.1, 0.15, 0.22, 0.27 to a peak of
     * 0.4, then fall back irregularly to 0.11 at step 12. Example: startLine 10, endLine 80,
     * decoratorIndex 3 gives 28.9, returned as 28.
     */
    private float fakePillar10(float startLine, float endLine, long animeCount, int decoratorIndex) {
        if (endLine<=startLine || startLine<=0) {
            return Math.max(startLine, 1);
        }
        decoratorIndex = decoratorIndex % 13;
        if (decoratorIndex == 0) {
            return (int)(startLine+(endLine-startLine)*0.1f);
        } else
        if (decoratorIndex == 1) {
            return (int)(startLine+(endLine-startLine)*0.15f);
        } else
        if (decoratorIndex == 2) {
            return (int)(startLine+(endLine-startLine)*0.22f);
        } else
        if (decoratorIndex == 3) {
            return (int)(startLine+(endLine-startLine)*0.27f);
        } else
        if (decoratorIndex == 4) {
            return (int)(startLine+(endLine-startLine)*0.4f);
        } else
        if (decoratorIndex == 5) {
            return (int)(startLine+(endLine-startLine)*0.29f);
        }  else
        if (decoratorIndex == 6) {
            return (int)(startLine+(endLine-startLine)*0.19f);
        } else
        if (decoratorIndex == 7) {
            return (int)(startLine+(endLine-startLine)*0.1f);
        } else
        if (decoratorIndex == 8) {
            return (int)(startLine+(endLine-startLine)*0.25f);
        } else
        if (decoratorIndex == 9) {
            return (int)(startLine+(endLine-startLine)*0.28f);
        } else
        if (decoratorIndex == 10) {
            return (int)(startLine+(endLine-startLine)*0.2f);
        } else
        if (decoratorIndex == 11) {
            return (int)(startLine+(endLine-startLine)*0.15f);
        }
        return (int)(startLine+(endLine-startLine)*0.11f);
    }

    /**
     * Uses a thirteen-step table confined to the narrow band 0.05 to 0.17, so results stay close
     * to startLine. Example: startLine 10, endLine 80, decoratorIndex 9 gives 10 + 70 * 0.17 =
     * 21.9, truncated to 21.
     */
    private float fakePillar11(float startLine, float endLine, long animeCount, int decoratorIndex) {
        if (endLine<=startLine || startLine<=0) {
            return Math.max(startLine, 1);
        }
        decoratorIndex = decoratorIndex % 13;
        if (decoratorIndex == 0) {
            return (int)(startLine+(endLine-startLine)*0.05f);
        } else
        if (decoratorIndex == 1) {
            return (int)(startLine+(endLine-startLine)*0.06f);
        } else
        if (decoratorIndex == 2) {
            return (int)(startLine+(endLine-startLine)*0.09f);
        } else
        if (decoratorIndex == 3) {
            return (int)(startLine+(endLine-startLine)*0.14f);
        } else
        if (decoratorIndex == 4) {
            return (int)(startLine+(endLine-startLine)*0.13f);
        } else
        if (decoratorIndex == 5) {
            return (int)(startLine+(endLine-startLine)*0.12f);
        }  else
        if (decoratorIndex == 6) {
            return (int)(startLine+(endLine-startLine)*0.09f);
        } else
        if (decoratorIndex == 7) {
            return (int)(startLine+(endLine-startLine)*0.13f);
        } else
        if (decoratorIndex == 8) {
            return (int)(startLine+(endLine-startLine)*0.15f);
        } else
        if (decoratorIndex == 9) {
            return (int)(startLine+(endLine-startLine)*0.17f);
        } else
        if (decoratorIndex == 10) {
            return (int)(startLine+(endLine-startLine)*0.13f);
        } else
        if (decoratorIndex == 11) {
            return (int)(startLine+(endLine-startLine)*0.12f);
        }
        return (int)(startLine+(endLine-startLine)*0.1f);
    }

    /**
     * Each fraction is exactly 0.1 more than the fraction at the same step in fakePillar11, so
     * this table follows the same rise and fall one tenth of the span higher. Example: startLine
     * 10, endLine 80, decoratorIndex 9 uses 0.27, giving 28.9 and returning 28.
     */
    private float fakePillar12(float startLine, float endLine, long animeCount, int decoratorIndex) {
        if (endLine<=startLine || startLine<=0) {
            return Math.max(startLine, 1);
        }
        decoratorIndex = decoratorIndex % 13;
        if (decoratorIndex == 0) {
            return (int)(startLine+(endLine-startLine)*0.15f);
        } else
        if (decoratorIndex == 1) {
            return (int)(startLine+(endLine-startLine)*0.16f);
        } else
        if (decoratorIndex == 2) {
            return (int)(startLine+(endLine-startLine)*0.19f);
        } else
        if (decoratorIndex == 3) {
            return (int)(startLine+(endLine-startLine)*0.24f);
        } else
        if (decoratorIndex == 4) {
            return (int)(startLine+(endLine-startLine)*0.23f);
        } else
        if (decoratorIndex == 5) {
            return (int)(startLine+(endLine-startLine)*0.22f);
        }  else
        if (decoratorIndex == 6) {
            return (int)(startLine+(endLine-startLine)*0.19f);
        } else
        if (decoratorIndex == 7) {
            return (int)(startLine+(endLine-startLine)*0.23f);
        } else
        if (decoratorIndex == 8) {
            return (int)(startLine+(endLine-startLine)*0.25f);
        } else
        if (decoratorIndex == 9) {
            return (int)(startLine+(endLine-startLine)*0.27f);
        } else
        if (decoratorIndex == 10) {
            return (int)(startLine+(endLine-startLine)*0.23f);
        } else
        if (decoratorIndex == 11) {
            return (int)(startLine+(endLine-startLine)*0.22f);
        }
        return (int)(startLine+(endLine-startLine)*0.2f);
    }

    /**
     * Uses a thirteen-step table held between 0.02 and 0.07. Truncation can therefore collapse
     * results onto startLine for short ranges. Example: startLine 10, endLine 30, decoratorIndex 0
     * gives 10.4, which returns 10. With endLine 80, step 4 gives 14.9 and returns 14.
     */
    private float fakePillar13(float startLine, float endLine, long animeCount, int decoratorIndex) {
        if (endLine<=startLine || startLine<=0) {
            return Math.max(startLine, 1);
        }
        decoratorIndex = decoratorIndex % 13;
        if (decoratorIndex == 0) {
            return (int)(startLine+(endLine-startLine)*0.02f);
        } else
        if (decoratorIndex == 1) {
            return (int)(startLine+(endLine-startLine)*0.04f);
        } else
        if (decoratorIndex == 2) {
            return (int)(startLine+(endLine-startLine)*0.05f);
        } else
        if (decoratorIndex == 3) {
            return (int)(startLine+(endLine-startLine)*0.06f);
        } else
        if (decoratorIndex == 4) {
            return (int)(startLine+(endLine-startLine)*0.07f);
        } else
        if (decoratorIndex == 5) {
            return (int)(startLine+(endLine-startLine)*0.06f);
        }  else
        if (decoratorIndex == 6) {
            return (int)(startLine+(endLine-startLine)*0.05f);
        } else
        if (decoratorIndex == 7) {
            return (int)(startLine+(endLine-startLine)*0.04f);
        } else
        if (decoratorIndex == 8) {
            return (int)(startLine+(endLine-startLine)*0.03f);
        } else
        if (decoratorIndex == 9) {
            return (int)(startLine+(endLine-startLine)*0.04f);
        } else
        if (decoratorIndex == 10) {
            return (int)(startLine+(endLine-startLine)*0.05f);
        } else
        if (decoratorIndex == 11) {
            return (int)(startLine+(endLine-startLine)*0.06f);
        }
        return (int)(startLine+(endLine-startLine)*0.07f);
    }

    /**
     * Uses a thirteen-step table between 0.11 and 0.55. It rises 0.19, 0.29, 0.39 to 0.55 at step
     * 3, then wanders. Example: startLine 10, endLine 80, decoratorIndex 3 gives 10 + 38.5 = 48.5,
     * truncated to 48.
     */
    private float fakePillar14(float startLine, float endLine, long animeCount, int decoratorIndex) {
        if (endLine<=startLine || startLine<=0) {
            return Math.max(startLine, 1);
        }
        decoratorIndex = decoratorIndex % 13;
        if (decoratorIndex == 0) {
            return (int)(startLine+(endLine-startLine)*0.19f);
        } else
        if (decoratorIndex == 1) {
            return (int)(startLine+(endLine-startLine)*0.29f);
        } else
        if (decoratorIndex == 2) {
            return (int)(startLine+(endLine-startLine)*0.39f);
        } else
        if (decoratorIndex == 3) {
            return (int)(startLine+(endLine-startLine)*0.55f);
        } else
        if (decoratorIndex == 4) {
            return (int)(startLine+(endLine-startLine)*0.35f);
        } else
        if (decoratorIndex == 5) {
            return (int)(startLine+(endLine-startLine)*0.44f);
        }  else
        if (decoratorIndex == 6) {
            return (int)(startLine+(endLine-startLine)*0.2f);
        } else
        if (decoratorIndex == 7) {
            return (int)(startLine+(endLine-startLine)*0.11f);
        } else
        if (decoratorIndex == 8) {
            return (int)(startLine+(endLine-startLine)*0.25f);
        } else
        if (decoratorIndex == 9) {
            return (int)(startLine+(endLine-startLine)*0.44f);
        } else
        if (decoratorIndex == 10) {
            return (int)(startLine+(endLine-startLine)*0.47f);
        } else
        if (decoratorIndex == 11) {
            return (int)(startLine+(endLine-startLine)*0.33f);
        }
        return (int)(startLine+(endLine-startLine)*0.25f);
    }

    /**
     * Uses a thirteen-step table built from only three fractions, 0.01, 0.05 and 0.09. Example:
     * startLine 10, endLine 80, decoratorIndex 2 gives 16.3 and returns 16, while step 0 gives
     * 10.7 and returns 10, the same as startLine.
     */
    private float fakePillar15(float startLine, float endLine, long animeCount, int decoratorIndex) {
        if (endLine<=startLine || startLine<=0) {
            return Math.max(startLine, 1);
        }
        decoratorIndex = decoratorIndex % 13;
        if (decoratorIndex == 0) {
            return (int)(startLine+(endLine-startLine)*0.01f);
        } else
        if (decoratorIndex == 1) {
            return (int)(startLine+(endLine-startLine)*0.05f);
        } else
        if (decoratorIndex == 2) {
            return (int)(startLine+(endLine-startLine)*0.09f);
        } else
        if (decoratorIndex == 3) {
            return (int)(startLine+(endLine-startLine)*0.05f);
        } else
        if (decoratorIndex == 4) {
            return (int)(startLine+(endLine-startLine)*0.01f);
        } else
        if (decoratorIndex == 5) {
            return (int)(startLine+(endLine-startLine)*0.05f);
        }  else
        if (decoratorIndex == 6) {
            return (int)(startLine+(endLine-startLine)*0.09f);
        } else
        if (decoratorIndex == 7) {
            return (int)(startLine+(endLine-startLine)*0.01f);
        } else
        if (decoratorIndex == 8) {
            return (int)(startLine+(endLine-startLine)*0.05f);
        } else
        if (decoratorIndex == 9) {
            return (int)(startLine+(endLine-startLine)*0.01f);
        } else
        if (decoratorIndex == 10) {
            return (int)(startLine+(endLine-startLine)*0.05f);
        } else
        if (decoratorIndex == 11) {
            return (int)(startLine+(endLine-startLine)*0.09f);
        }
        return (int)(startLine+(endLine-startLine)*0.05f);
    }

    /**
     * Uses a thirteen-step table that climbs in steps of 0.03 from 0.02 to 0.14 at step 4,
     * descends to 0.02 at step 8, then climbs again to 0.11 before ending at 0.08. Example:
     * startLine 10, endLine 80, decoratorIndex 4 gives 19.8, truncated to 19.
     */
    private float fakePillar16(float startLine, float endLine, long animeCount, int decoratorIndex) {
        if (endLine<=startLine || startLine<=0) {
            return Math.max(startLine, 1);
        }
        decoratorIndex = decoratorIndex % 13;
        if (decoratorIndex == 0) {
            return (int)(startLine+(endLine-startLine)*0.02f);
        } else
        if (decoratorIndex == 1) {
            return (int)(startLine+(endLine-startLine)*0.05f);
        } else
        if (decoratorIndex == 2) {
            return (int)(startLine+(endLine-startLine)*0.08f);
        } else
        if (decoratorIndex == 3) {
            return (int)(startLine+(endLine-startLine)*0.11f);
        } else
        if (decoratorIndex == 4) {
            return (int)(startLine+(endLine-startLine)*0.14f);
        } else
        if (decoratorIndex == 5) {
            return (int)(startLine+(endLine-startLine)*0.11f);
        }  else
        if (decoratorIndex == 6) {
            return (int)(startLine+(endLine-startLine)*0.08f);
        } else
        if (decoratorIndex == 7) {
            return (int)(startLine+(endLine-startLine)*0.05f);
        } else
        if (decoratorIndex == 8) {
            return (int)(startLine+(endLine-startLine)*0.02f);
        } else
        if (decoratorIndex == 9) {
            return (int)(startLine+(endLine-startLine)*0.05f);
        } else
        if (decoratorIndex == 10) {
            return (int)(startLine+(endLine-startLine)*0.08f);
        } else
        if (decoratorIndex == 11) {
            return (int)(startLine+(endLine-startLine)*0.11f);
        }
        return (int)(startLine+(endLine-startLine)*0.08f);
    }

    /**
     * Mirrors the stepping of fakePillar16 downward. It falls by 0.03 from 0.13 to 0.01 at step 4,
     * rises to 0.1 at step 7, falls to 0.01 at step 10 and ends at 0.07. Example: startLine 10,
     * endLine 80, decoratorIndex 0 gives 10 + 9.1 = 19.1, returned as 19.
     */
    private float fakePillar17(float startLine, float endLine, long animeCount, int decoratorIndex) {
        if (endLine<=startLine || startLine<=0) {
            return Math.max(startLine, 1);
        }
        decoratorIndex = decoratorIndex % 13;
        if (decoratorIndex == 0) {
            return (int)(startLine+(endLine-startLine)*0.13f);
        } else
        if (decoratorIndex == 1) {
            return (int)(startLine+(endLine-startLine)*0.1f);
        } else
        if (decoratorIndex == 2) {
            return (int)(startLine+(endLine-startLine)*0.07f);
        } else
        if (decoratorIndex == 3) {
            return (int)(startLine+(endLine-startLine)*0.04f);
        } else
        if (decoratorIndex == 4) {
            return (int)(startLine+(endLine-startLine)*0.01f);
        } else
        if (decoratorIndex == 5) {
            return (int)(startLine+(endLine-startLine)*0.04f);
        }  else
        if (decoratorIndex == 6) {
            return (int)(startLine+(endLine-startLine)*0.07f);
        } else
        if (decoratorIndex == 7) {
            return (int)(startLine+(endLine-startLine)*0.1f);
        } else
        if (decoratorIndex == 8) {
            return (int)(startLine+(endLine-startLine)*0.07f);
        } else
        if (decoratorIndex == 9) {
            return (int)(startLine+(endLine-startLine)*0.04f);
        } else
        if (decoratorIndex == 10) {
            return (int)(startLine+(endLine-startLine)*0.01f);
        } else
        if (decoratorIndex == 11) {
            return (int)(startLine+(endLine-startLine)*0.04f);
        }
        return (int)(startLine+(endLine-startLine)*0.07f);
    }

    /**
     * Uses a thirteen-step table that moves in steps of 0.04 between 0.02 and 0.1, with a single
     * peak of 0.14 at step 9. Example: startLine 10, endLine 80, decoratorIndex 9 gives 19.8,
     * returned as 19. Step 12 and negative remainders share 0.02.
     */
    private float fakePillar18(float startLine, float endLine, long animeCount, int decoratorIndex) {
        if (endLine<=startLine || startLine<=0) {
            return Math.max(startLine, 1);
        }
        decoratorIndex = decoratorIndex % 13;
        if (decoratorIndex == 0) {
            return (int)(startLine+(endLine-startLine)*0.1f);
        } else
        if (decoratorIndex == 1) {
            return (int)(startLine+(endLine-startLine)*0.06f);
        } else
        if (decoratorIndex == 2) {
            return (int)(startLine+(endLine-startLine)*0.02f);
        } else
        if (decoratorIndex == 3) {
            return (int)(startLine+(endLine-startLine)*0.06f);
        } else
        if (decoratorIndex == 4) {
            return (int)(startLine+(endLine-startLine)*0.1f);
        } else
        if (decoratorIndex == 5) {
            return (int)(startLine+(endLine-startLine)*0.06f);
        }  else
        if (decoratorIndex == 6) {
            return (int)(startLine+(endLine-startLine)*0.02f);
        } else
        if (decoratorIndex == 7) {
            return (int)(startLine+(endLine-startLine)*0.06f);
        } else
        if (decoratorIndex == 8) {
            return (int)(startLine+(endLine-startLine)*0.1f);
        } else
        if (decoratorIndex == 9) {
            return (int)(startLine+(endLine-startLine)*0.14f);
        } else
        if (decoratorIndex == 10) {
            return (int)(startLine+(endLine-startLine)*0.1f);
        } else
        if (decoratorIndex == 11) {
            return (int)(startLine+(endLine-startLine)*0.06f);
        }
        return (int)(startLine+(endLine-startLine)*0.02f);
    }

    /**
     * Uses a thirteen-step table of small, irregular fractions from 0.01 to 0.1, the largest at
     * step 7. Example: startLine 10, endLine 80, decoratorIndex 6 gives 10 + 70 * 0.07 = 14.9,
     * truncated to 14.
     */
    private float fakePillar19(float startLine, float endLine, long animeCount, int decoratorIndex) {
        if (endLine<=startLine || startLine<=0) {
            return Math.max(startLine, 1);
        }
        decoratorIndex = decoratorIndex % 13;
        if (decoratorIndex == 0) {
            return (int)(startLine+(endLine-startLine)*0.02f);
        } else
        if (decoratorIndex == 1) {
            return (int)(startLine+(endLine-startLine)*0.04f);
        } else
        if (decoratorIndex == 2) {
            return (int)(startLine+(endLine-startLine)*0.08f);
        } else
        if (decoratorIndex == 3) {
            return (int)(startLine+(endLine-startLine)*0.01f);
        } else
        if (decoratorIndex == 4) {
            return (int)(startLine+(endLine-startLine)*0.05f);
        } else
        if (decoratorIndex == 5) {
            return (int)(startLine+(endLine-startLine)*0.02f);
        }  else
        if (decoratorIndex == 6) {
            return (int)(startLine+(endLine-startLine)*0.07f);
        } else
        if (decoratorIndex == 7) {
            return (int)(startLine+(endLine-startLine)*0.1f);
        } else
        if (decoratorIndex == 8) {
            return (int)(startLine+(endLine-startLine)*0.02f);
        } else
        if (decoratorIndex == 9) {
            return (int)(startLine+(endLine-startLine)*0.05f);
        } else
        if (decoratorIndex == 10) {
            return (int)(startLine+(endLine-startLine)*0.08f);
        } else
        if (decoratorIndex == 11) {
            return (int)(startLine+(endLine-startLine)*0.05f);
        }
        return (int)(startLine+(endLine-startLine)*0.01f);
    }

    /**
     * Cycles over six steps instead of thirteen: 0.02, 0.05, 0.08 and 0.11, then back through 0.08
     * and 0.05 before repeating. Example: startLine 10, endLine 80, decoratorIndex 9 reduces to
     * step 3, giving 17.7 and returning 17.
     */
    private float fakePillar20(float startLine, float endLine, long animeCount, int decoratorIndex) {
        if (endLine<=startLine || startLine<=0) {
            return Math.max(startLine, 1);
        }
        decoratorIndex = decoratorIndex % 6;
        if (decoratorIndex == 0) {
            return (int)(startLine+(endLine-startLine)*0.02f);
        } else
        if (decoratorIndex == 1) {
            return (int)(startLine+(endLine-startLine)*0.05f);
        } else
        if (decoratorIndex == 2) {
            return (int)(startLine+(endLine-startLine)*0.08f);
        } else
        if (decoratorIndex == 3) {
            return (int)(startLine+(endLine-startLine)*0.11f);
        } else
        if (decoratorIndex == 4) {
            return (int)(startLine+(endLine-startLine)*0.08f);
        }
        // Serves step 5 and any negative remainder. Its 0.05 leads back into 0.02 when the cycle
        // restarts at step 0.
        return (int)(startLine+(endLine-startLine)*0.05f);
    }

    /**
     * Uses a thirteen-step table of high fractions, none below 0.3, so results sit well up the
     * range. Example: startLine 10, endLine 80, decoratorIndex 1 gives 10 + 45.5 = 55.5, truncated
     * to 55. The guard returns max(startLine, 1) for invalid ranges.
     */
    private float fakePillar21(float startLine, float endLine, long animeCount, int decoratorIndex) {
        if (endLine<=startLine || startLine<=0) {
            return Math.max(startLine, 1);
        }
        decoratorIndex = decoratorIndex % 13;
        if (decoratorIndex == 0) {
            return (int)(startLine+(endLine-startLine)*0.7f);
        } else
        if (decoratorIndex == 1) {
            return (int)(startLine+(endLine-startLine)*0.65f);
        } else
        if (decoratorIndex == 2) {
            return (int)(startLine+(endLine-startLine)*0.4f);
        } else
        if (decoratorIndex == 3) {
            return (int)(startLine+(endLine-startLine)*0.55f);
        } else
        if (decoratorIndex == 4) {
            return (int)(startLine+(endLine-startLine)*0.67f);
        } else
        if (decoratorIndex == 5) {
            return (int)(startLine+(endLine-startLine)*0.44f);
        }  else
        if (decoratorIndex == 6) {
            return (int)(startLine+(endLine-startLine)*0.3f);
        } else
        if (decoratorIndex == 7) {
            return (int)(startLine+(endLine-startLine)*0.34f);
        } else
        if (decoratorIndex == 8) {
            return (int)(startLine+(endLine-startLine)*0.35f);
        } else
        if (decoratorIndex == 9) {
            return (int)(startLine+(endLine-startLine)*0.37f);
        } else
        if (decoratorIndex == 10) {
            return (int)(startLine+(endLine-startLine)*0.33f);
        } else
        if (decoratorIndex == 11) {
            return (int)(startLine+(endLine-startLine)*0.32f);
        }
        return (int)(startLine+(endLine-startLine)*0.45f);
    }

    /**
     * Cycles over six steps that alternate around 0.06, dipping to 0.02 at steps 0 and 4 and
     * peaking at 0.1 at step 2. Example: startLine 10, endLine 80, decoratorIndex 7 reduces to
     * step 1, giving 14.2 and returning 14.
     */
    private float fakePillar22(float startLine, float endLine, long animeCount, int decoratorIndex) {
        if (endLine<=startLine || startLine<=0) {
            return Math.max(startLine, 1);
        }
        decoratorIndex = decoratorIndex % 6;
        if (decoratorIndex == 0) {
            return (int)(startLine+(endLine-startLine)*0.02f);
        } else
        if (decoratorIndex == 1) {
            return (int)(startLine+(endLine-startLine)*0.06f);
        } else
        if (decoratorIndex == 2) {
            return (int)(startLine+(endLine-startLine)*0.1f);
        } else
        if (decoratorIndex == 3) {
            return (int)(startLine+(endLine-startLine)*0.06f);
        } else
        if (decoratorIndex == 4) {
            return (int)(startLine+(endLine-startLine)*0.02f);
        }
        return (int)(startLine+(endLine-startLine)*0.06f);
    }

    /**
     * Cycles over seven steps in a V: 0.15 down by 0.04 to 0.03 at step 3 and back up to 0.15 at
     * step 6. Because step 6 and the next step 0 are both 0.15, the value holds for two indices at
     * each wrap. Example: startLine 10, endLine 80, decoratorIndex 10 reduces to step 3, giving
     * 12.1 and returning 12.
     */
    private float fakePillar23(float startLine, float endLine, long animeCount, int decoratorIndex) {
        if (endLine<=startLine || startLine<=0) {
            return Math.max(startLine, 1);
        }
        decoratorIndex = decoratorIndex % 7;
        if (decoratorIndex == 0) {
            return (int)(startLine+(endLine-startLine)*0.15f);
        } else
        if (decoratorIndex == 1) {
            return (int)(startLine+(endLine-startLine)*0.11f);
        } else
        if (decoratorIndex == 2) {
            return (int)(startLine+(endLine-startLine)*0.07f);
        } else
        if (decoratorIndex == 3) {
            return (int)(startLine+(endLine-startLine)*0.03f);
        } else
        if (decoratorIndex == 4) {
            return (int)(startLine+(endLine-startLine)*0.07f);
        } else
        if (decoratorIndex == 5) {
            return (int)(startLine+(endLine-startLine)*0.11f);
        }
        return (int)(startLine+(endLine-startLine)*0.15f);
    }

    /**
     * Tests the seven steps from 6 downward. The fractions are distinct, so the order of tests
     * does not change any result, and step 0 is served by the final return. Example: startLine 10,
     * endLine 80, decoratorIndex 4 gives 10 + 6.3 = 16.3, truncated to 16.
     */
    private float fakePillar24(float startLine, float endLine, long animeCount, int decoratorIndex) {
        if (endLine<=startLine || startLine<=0) {
            return Math.max(startLine, 1);
        }
        decoratorIndex = decoratorIndex % 7;
        if (decoratorIndex == 6) {
            return (int)(startLine+(endLine-startLine)*0.15f);
        } else
        if (decoratorIndex == 5) {
            return (int)(startLine+(endLine-startLine)*0.12f);
        } else
        if (decoratorIndex == 4) {
            return (int)(startLine+(endLine-startLine)*0.09f);
        } else
        if (decoratorIndex == 3) {
            return (int)(startLine+(endLine-startLine)*0.05f);
        } else
        if (decoratorIndex == 2) {
            return (int)(startLine+(endLine-startLine)*0.08f);
        } else
        if (decoratorIndex == 1) {
            return (int)(startLine+(endLine-startLine)*0.11f);
        }
        // Covers step 0 and negative remainders with 0.14, which follows 0.15 at step 6 when the
        // cycle wraps.
        return (int)(startLine+(endLine-startLine)*0.14f);
    }

    /**
     * Cycles over ten steps between 0.1 and 0.44, starting high at 0.44 and dipping to 0.1 at step
     * 4. Example: startLine 10, endLine 80, decoratorIndex 0 gives 10 + 30.8 = 40.8, truncated to
     * 40. Step 9 and negative remainders share 0.36.
     */
    private float fakePillar25(float startLine, float endLine, long animeCount, int decoratorIndex) {
        if (endLine<=startLine || startLine<=0) {
            return Math.max(startLine, 1);
        }
        decoratorIndex = decoratorIndex % 10;
        if (decoratorIndex == 0) {
            return (int)(startLine+(endLine-startLine)*0.44f);
        } else
        if (decoratorIndex == 1) {
            return (int)(startLine+(endLine-startLine)*0.3f);
        } else
        if (decoratorIndex == 2) {
            return (int)(startLine+(endLine-startLine)*0.25f);
        } else
        if (decoratorIndex == 3) {
            return (int)(startLine+(endLine-startLine)*0.19f);
        } else
        if (decoratorIndex == 4) {
            return (int)(startLine+(endLine-startLine)*0.1f);
        } else
        if (decoratorIndex == 5) {
            return (int)(startLine+(endLine-startLine)*0.25f);
        }  else
        if (decoratorIndex == 6) {
            return (int)(startLine+(endLine-startLine)*0.26f);
        } else
        if (decoratorIndex == 7) {
            return (int)(startLine+(endLine-startLine)*0.29f);
        } else
        if (decoratorIndex == 8) {
            return (int)(startLine+(endLine-startLine)*0.18f);
        }
        return (int)(startLine+(endLine-startLine)*0.36f);
    }

    /**
     * Cycles over eight steps in a V from 0.1 down by 0.02 to 0.02 at step 4 and back to 0.08 at
     * step 7. Example: startLine 10, endLine 80, decoratorIndex 11 reduces to step 3, fraction
     * 0.04, giving 12.8 and returning 12.
     */
    private float fakePillar26(float startLine, float endLine, long animeCount, int decoratorIndex) {
        if (endLine<=startLine || startLine<=0) {
            return Math.max(startLine, 1);
        }
        decoratorIndex = decoratorIndex % 8;
        if (decoratorIndex == 0) {
            return (int)(startLine+(endLine-startLine)*0.1f);
        } else
        if (decoratorIndex == 1) {
            return (int)(startLine+(endLine-startLine)*0.08f);
        } else
        if (decoratorIndex == 2) {
            return (int)(startLine+(endLine-startLine)*0.06f);
        } else
        if (decoratorIndex == 3) {
            return (int)(startLine+(endLine-startLine)*0.04f);
        } else
        if (decoratorIndex == 4) {
            return (int)(startLine+(endLine-startLine)*0.02f);
        }  else
        if (decoratorIndex == 5) {
            return (int)(startLine+(endLine-startLine)*0.04f);
        }  else
        if (decoratorIndex == 6) {
            return (int)(startLine+(endLine-startLine)*0.06f);
        }
        return (int)(startLine+(endLine-startLine)*0.08f);
    }

    /**
     * At each of its eight steps the fraction equals 0.12 minus fakePillar26's fraction at that
     * step, turning the V into a peak of 0.1 at step 4. Example: startLine 10, endLine 80,
     * decoratorIndex 3 gives 10 + 5.6 = 15.6, truncated to 15.
     */
    private float fakePillar27(float startLine, float endLine, long animeCount, int decoratorIndex) {
        if (endLine<=startLine || startLine<=0) {
            return Math.max(startLine, 1);
        }
        decoratorIndex = decoratorIndex % 8;
        if (decoratorIndex == 0) {
            return (int)(startLine+(endLine-startLine)*0.02f);
        } else
        if (decoratorIndex == 1) {
            return (int)(startLine+(endLine-startLine)*0.04f);
        } else
        if (decoratorIndex == 2) {
            return (int)(startLine+(endLine-startLine)*0.06f);
        } else
        if (decoratorIndex == 3) {
            return (int)(startLine+(endLine-startLine)*0.08f);
        } else
        if (decoratorIndex == 4) {
            return (int)(startLine+(endLine-startLine)*0.1f);
        }  else
        if (decoratorIndex == 5) {
            return (int)(startLine+(endLine-startLine)*0.08f);
        }  else
        if (decoratorIndex == 6) {
            return (int)(startLine+(endLine-startLine)*0.06f);
        }
        return (int)(startLine+(endLine-startLine)*0.04f);
    }

    /**
     * Holds the same eight fractions, in the same order, as fakePillar26, so the two agree for
     * every argument. Example: startLine 10, endLine 80, decoratorIndex 2 gives 10 + 70 * 0.06 =
     * 14.2, returned as 14.
     */
    private float fakePillar28(float startLine, float endLine, long animeCount, int decoratorIndex) {
        if (endLine<=startLine || startLine<=0) {
            return Math.max(startLine, 1);
        }
        decoratorIndex = decoratorIndex % 8;
        if (decoratorIndex == 0) {
            return (int)(startLine+(endLine-startLine)*0.1f);
        } else
        if (decoratorIndex == 1) {
            return (int)(startLine+(endLine-startLine)*0.08f);
        } else
        if (decoratorIndex == 2) {
            return (int)(startLine+(endLine-startLine)*0.06f);
        } else
        if (decoratorIndex == 3) {
            return (int)(startLine+(endLine-startLine)*0.04f);
        } else
        if (decoratorIndex == 4) {
            return (int)(startLine+(endLine-startLine)*0.02f);
        }  else
        if (decoratorIndex == 5) {
            return (int)(startLine+(endLine-startLine)*0.04f);
        }  else
        if (decoratorIndex == 6) {
            return (int)(startLine+(endLine-startLine)*0.06f);
        }
        return (int)(startLine+(endLine-startLine)*0.08f);
    }

    /**
     * Holds the same eight fractions as fakePillar27, peaking at 0.1 on step 4. Example: startLine
     * 10, endLine 80, decoratorIndex 5 gives 10 + 5.6 = 15.6, truncated to 15. Step 7 and negative
     * remainders share 0.04.
     */
    private float fakePillar29(float startLine, float endLine, long animeCount, int decoratorIndex) {
        if (endLine<=startLine || startLine<=0) {
            return Math.max(startLine, 1);
        }
        decoratorIndex = decoratorIndex % 8;
        if (decoratorIndex == 0) {
            return (int)(startLine+(endLine-startLine)*0.02f);
        } else
        if (decoratorIndex == 1) {
            return (int)(startLine+(endLine-startLine)*0.04f);
        } else
        if (decoratorIndex == 2) {
            return (int)(startLine+(endLine-startLine)*0.06f);
        } else
        if (decoratorIndex == 3) {
            return (int)(startLine+(endLine-startLine)*0.08f);
        } else
        if (decoratorIndex == 4) {
            return (int)(startLine+(endLine-startLine)*0.1f);
        }  else
        if (decoratorIndex == 5) {
            return (int)(startLine+(endLine-startLine)*0.08f);
        }  else
        if (decoratorIndex == 6) {
            return (int)(startLine+(endLine-startLine)*0.06f);
        }
        return (int)(startLine+(endLine-startLine)*0.04f);
    }

    /**
     * Cycles over ten steps. The first five climb by 0.06 from 0.1 to 0.34, and the rest move
     * irregularly between 0.15 and 0.3. Example: startLine 10, endLine 80, decoratorIndex 4 gives
     * 10 + 23.8 = 33.8, truncated to 33.
     */
    private float fakePillar30(float startLine, float endLine, long animeCount, int decoratorIndex) {
        if (endLine<=startLine || startLine<=0) {
            return Math.max(startLine, 1);
        }
        decoratorIndex = decoratorIndex % 10;
        if (decoratorIndex == 0) {
            return (int)(startLine+(endLine-startLine)*0.1f);
        } else
        if (decoratorIndex == 1) {
            return (int)(startLine+(endLine-startLine)*0.16f);
        } else
        if (decoratorIndex == 2) {
            return (int)(startLine+(endLine-startLine)*0.22f);
        } else
        if (decoratorIndex == 3) {
            return (int)(startLine+(endLine-startLine)*0.28f);
        } else
        if (decoratorIndex == 4) {
            return (int)(startLine+(endLine-startLine)*0.34f);
        }  else
        if (decoratorIndex == 5) {
            return (int)(startLine+(endLine-startLine)*0.22f);
        }  else
        if (decoratorIndex == 6) {
            return (int)(startLine+(endLine-startLine)*0.15f);
        } else
        if (decoratorIndex == 7) {
            return (int)(startLine+(endLine-startLine)*0.26f);
        } else
        if (decoratorIndex == 8) {
            return (int)(startLine+(endLine-startLine)*0.3f);
        }
        return (int)(startLine+(endLine-startLine)*0.22f);
    }

    /**
     * Cycles over ten steps that move by 0.03 between 0.12 and 0.03. When the cycle wraps, the
     * 0.03 at step 9 jumps straight to 0.12 at step 0. Example: startLine 10, endLine 80,
     * decoratorIndex 1 gives 16.3, returned as 16.
     */
    private float fakePillar31(float startLine, float endLine, long animeCount, int decoratorIndex) {
        if (endLine<=startLine || startLine<=0) {
            return Math.max(startLine, 1);
        }
        decoratorIndex = decoratorIndex % 10;
        if (decoratorIndex == 0) {
            return (int)(startLine+(endLine-startLine)*0.12f);
        } else
        if (decoratorIndex == 1) {
            return (int)(startLine+(endLine-startLine)*0.09f);
        } else
        if (decoratorIndex == 2) {
            return (int)(startLine+(endLine-startLine)*0.06f);
        } else
        if (decoratorIndex == 3) {
            return (int)(startLine+(endLine-startLine)*0.03f);
        } else
        if (decoratorIndex == 4) {
            return (int)(startLine+(endLine-startLine)*0.06f);
        }  else
        if (decoratorIndex == 5) {
            return (int)(startLine+(endLine-startLine)*0.09f);
        }  else
        if (decoratorIndex == 6) {
            return (int)(startLine+(endLine-startLine)*0.12f);
        } else
        if (decoratorIndex == 7) {
            return (int)(startLine+(endLine-startLine)*0.09f);
        } else
        if (decoratorIndex == 8) {
            return (int)(startLine+(endLine-startLine)*0.06f);
        }
        return (int)(startLine+(endLine-startLine)*0.03f);
    }

    /**
     * Cycles over ten steps rising by 0.02 to 0.1 at step 4, falling back to 0.02 at step 8, and
     * ending at 0.01. Example: startLine 10, endLine 80, decoratorIndex 9 gives 10.7, which
     * truncates to 10, equal to startLine.
     */
    private float fakePillar32(float startLine, float endLine, long animeCount, int decoratorIndex) {
        if (endLine<=startLine || startLine<=0) {
            return Math.max(startLine, 1);
        }
        decoratorIndex = decoratorIndex % 10;
        if (decoratorIndex == 0) {
            return (int)(startLine+(endLine-startLine)*0.02f);
        } else
        if (decoratorIndex == 1) {
            return (int)(startLine+(endLine-startLine)*0.04f);
        } else
        if (decoratorIndex == 2) {
            return (int)(startLine+(endLine-startLine)*0.06f);
        } else
        if (decoratorIndex == 3) {
            return (int)(startLine+(endLine-startLine)*0.08f);
        } else
        if (decoratorIndex == 4) {
            return (int)(startLine+(endLine-startLine)*0.1f);
        }  else
        if (decoratorIndex == 5) {
            return (int)(startLine+(endLine-startLine)*0.08f);
        }  else
        if (decoratorIndex == 6) {
            return (int)(startLine+(endLine-startLine)*0.06f);
        } else
        if (decoratorIndex == 7) {
            return (int)(startLine+(endLine-startLine)*0.04f);
        } else
        if (decoratorIndex == 8) {
            return (int)(startLine+(endLine-startLine)*0.02f);
        }
        return (int)(startLine+(endLine-startLine)*0.01f);
    }

    /**
     * Cycles over ten steps falling by 0.03 from 0.1 to 0.01 at step 3 and rising back to 0.1 at
     * step 6. After that the fall is uneven: 0.07, 0.05, 0.03. Example: startLine 10, endLine 80,
     * decoratorIndex 8 gives 10 + 3.5 = 13.5, truncated to 13.
     */
    private float fakePillar33(float startLine, float endLine, long animeCount, int decoratorIndex) {
        if (endLine<=startLine || startLine<=0) {
            return Math.max(startLine, 1);
        }
        decoratorIndex = decoratorIndex % 10;
        if (decoratorIndex == 0) {
            return (int)(startLine+(endLine-startLine)*0.1f);
        } else
        if (decoratorIndex == 1) {
            return (int)(startLine+(endLine-startLine)*0.07f);
        } else
        if (decoratorIndex == 2) {
            return (int)(startLine+(endLine-startLine)*0.04f);
        } else
        if (decoratorIndex == 3) {
            return (int)(startLine+(endLine-startLine)*0.01f);
        } else
        if (decoratorIndex == 4) {
            return (int)(startLine+(endLine-startLine)*0.04f);
        }  else
        if (decoratorIndex == 5) {
            return (int)(startLine+(endLine-startLine)*0.07f);
        }  else
        if (decoratorIndex == 6) {
            return (int)(startLine+(endLine-startLine)*0.1f);
        } else
        if (decoratorIndex == 7) {
            return (int)(startLine+(endLine-startLine)*0.07f);
        } else
        if (decoratorIndex == 8) {
            return (int)(startLine+(endLine-startLine)*0.05f);
        }
        return (int)(startLine+(endLine-startLine)*0.03f);
    }

    /**
     * Holds the same ten fractions as fakePillar32, so both return equal results for equal
     * arguments. Example: startLine 10, endLine 80, decoratorIndex 3 gives 10 + 70 * 0.08 = 15.6,
     * returned as 15.
     */
    private float fakePillar34(float startLine, float endLine, long animeCount, int decoratorIndex) {
        if (endLine<=startLine || startLine<=0) {
            return Math.max(startLine, 1);
        }
        decoratorIndex = decoratorIndex % 10;
        if (decoratorIndex == 0) {
            return (int)(startLine+(endLine-startLine)*0.02f);
        } else
        if (decoratorIndex == 1) {
            return (int)(startLine+(endLine-startLine)*0.04f);
        } else
        if (decoratorIndex == 2) {
            return (int)(startLine+(endLine-startLine)*0.06f);
        } else
        if (decoratorIndex == 3) {
            return (int)(startLine+(endLine-startLine)*0.08f);
        } else
        if (decoratorIndex == 4) {
            return (int)(startLine+(endLine-startLine)*0.1f);
        }  else
        if (decoratorIndex == 5) {
            return (int)(startLine+(endLine-startLine)*0.08f);
        }  else
        if (decoratorIndex == 6) {
            return (int)(startLine+(endLine-startLine)*0.06f);
        } else
        if (decoratorIndex == 7) {
            return (int)(startLine+(endLine-startLine)*0.04f);
        } else
        if (decoratorIndex == 8) {
            return (int)(startLine+(endLine-startLine)*0.02f);
        }
        return (int)(startLine+(endLine-startLine)*0.01f);
    }

    /**
     * Cycles over ten steps in a V from 0.12 down by 0.02 to 0.02 at step 5 and back to 0.1 at
     * step 9. Example: startLine 10, endLine 80, decoratorIndex 5 gives 11.4, truncated to 11.
     * Negative remainders share step 9's 0.1.
     */
    private float fakePillar35(float startLine, float endLine, long animeCount, int decoratorIndex) {
        if (endLine<=startLine || startLine<=0) {
            return Math.max(startLine, 1);
        }
        decoratorIndex = decoratorIndex % 10;
        if (decoratorIndex == 0) {
            return (int)(startLine+(endLine-startLine)*0.12f);
        } else
        if (decoratorIndex == 1) {
            return (int)(startLine+(endLine-startLine)*0.1f);
        } else
        if (decoratorIndex == 2) {
            return (int)(startLine+(endLine-startLine)*0.08f);
        } else
        if (decoratorIndex == 3) {
            return (int)(startLine+(endLine-startLine)*0.06f);
        } else
        if (decoratorIndex == 4) {
            return (int)(startLine+(endLine-startLine)*0.04f);
        }  else
        if (decoratorIndex == 5) {
            return (int)(startLine+(endLine-startLine)*0.02f);
        }  else
        if (decoratorIndex == 6) {
            return (int)(startLine+(endLine-startLine)*0.04f);
        } else
        if (decoratorIndex == 7) {
            return (int)(startLine+(endLine-startLine)*0.06f);
        } else
        if (decoratorIndex == 8) {
            return (int)(startLine+(endLine-startLine)*0.08f);
        }
        return (int)(startLine+(endLine-startLine)*0.1f);
    }

    /**
     * At each of its ten steps the fraction equals 0.14 minus fakePillar35's fraction at that
     * step, giving a peak of 0.12 at step 5. Example: startLine 10, endLine 80, decoratorIndex 5
     * gives 10 + 8.4 = 18.4, truncated to 18.
     */
    private float fakePillar36(float startLine, float endLine, long animeCount, int decoratorIndex) {
        if (endLine<=startLine || startLine<=0) {
            return Math.max(startLine, 1);
        }
        decoratorIndex = decoratorIndex % 10;
        if (decoratorIndex == 0) {
            return (int)(startLine+(endLine-startLine)*0.02f);
        } else
        if (decoratorIndex == 1) {
            return (int)(startLine+(endLine-startLine)*0.04f);
        } else
        if (decoratorIndex == 2) {
            return (int)(startLine+(endLine-startLine)*0.06f);
        } else
        if (decoratorIndex == 3) {
            return (int)(startLine+(endLine-startLine)*0.08f);
        } else
        if (decoratorIndex == 4) {
            return (int)(startLine+(endLine-startLine)*0.1f);
        }  else
        if (decoratorIndex == 5) {
            return (int)(startLine+(endLine-startLine)*0.12f);
        }  else
        if (decoratorIndex == 6) {
            return (int)(startLine+(endLine-startLine)*0.1f);
        } else
        if (decoratorIndex == 7) {
            return (int)(startLine+(endLine-startLine)*0.08f);
        } else
        if (decoratorIndex == 8) {
            return (int)(startLine+(endLine-startLine)*0.06f);
        }
        return (int)(startLine+(endLine-startLine)*0.04f);
    }

    /**
     * Holds the same ten fractions as fakePillar35, with its low point of 0.02 at step 5. Example:
     * startLine 10, endLine 80, decoratorIndex 2 gives 10 + 5.6 = 15.6, returned as 15.
     */
    private float fakePillar37(float startLine, float endLine, long animeCount, int decoratorIndex) {
        if (endLine<=startLine || startLine<=0) {
            return Math.max(startLine, 1);
        }
        decoratorIndex = decoratorIndex % 10;
        if (decoratorIndex == 0) {
            return (int)(startLine+(endLine-startLine)*0.12f);
        } else
        if (decoratorIndex == 1) {
            return (int)(startLine+(endLine-startLine)*0.1f);
        } else
        if (decoratorIndex == 2) {
            return (int)(startLine+(endLine-startLine)*0.08f);
        } else
        if (decoratorIndex == 3) {
            return (int)(startLine+(endLine-startLine)*0.06f);
        } else
        if (decoratorIndex == 4) {
            return (int)(startLine+(endLine-startLine)*0.04f);
        }  else
        if (decoratorIndex == 5) {
            return (int)(startLine+(endLine-startLine)*0.02f);
        }  else
        if (decoratorIndex == 6) {
            return (int)(startLine+(endLine-startLine)*0.04f);
        } else
        if (decoratorIndex == 7) {
            return (int)(startLine+(endLine-startLine)*0.06f);
        } else
        if (decoratorIndex == 8) {
            return (int)(startLine+(endLine-startLine)*0.08f);
        }
        return (int)(startLine+(endLine-startLine)*0.1f);
    }

    /**
     * Holds the same ten fractions as fakePillar36, peaking at 0.12 on step 5. Example: startLine
     * 10, endLine 80, decoratorIndex 1 gives 10 + 2.8 = 12.8, truncated to 12.
     */
    private float fakePillar38(float startLine, float endLine, long animeCount, int decoratorIndex) {
        if (endLine<=startLine || startLine<=0) {
            return Math.max(startLine, 1);
        }
        decoratorIndex = decoratorIndex % 10;
        if (decoratorIndex == 0) {
            return (int)(startLine+(endLine-startLine)*0.02f);
        } else
        if (decoratorIndex == 1) {
            return (int)(startLine+(endLine-startLine)*0.04f);
        } else
        if (decoratorIndex == 2) {
            return (int)(startLine+(endLine-startLine)*0.06f);
        } else
        if (decoratorIndex == 3) {
            return (int)(startLine+(endLine-startLine)*0.08f);
        } else
        if (decoratorIndex == 4) {
            return (int)(startLine+(endLine-startLine)*0.1f);
        }  else
        if (decoratorIndex == 5) {
            return (int)(startLine+(endLine-startLine)*0.12f);
        }  else
        if (decoratorIndex == 6) {
            return (int)(startLine+(endLine-startLine)*0.1f);
        } else
        if (decoratorIndex == 7) {
            return (int)(startLine+(endLine-startLine)*0.08f);
        } else
        if (decoratorIndex == 8) {
            return (int)(startLine+(endLine-startLine)*0.06f);
        }
        return (int)(startLine+(endLine-startLine)*0.04f);
    }

    /**
     * Holds the same ten fractions as fakePillar35 and fakePillar37. Example: startLine 10,
     * endLine 80, decoratorIndex 3 gives 10 + 70 * 0.06 = 14.2, returned as 14. The guard still
     * returns max(startLine, 1) untruncated.
     */
    private float fakePillar39(float startLine, float endLine, long animeCount, int decoratorIndex) {
        if (endLine<=startLine || startLine<=0) {
            return Math.max(startLine, 1);
        }
        decoratorIndex = decoratorIndex % 10;
        if (decoratorIndex == 0) {
            return (int)(startLine+(endLine-startLine)*0.12f);
        } else
        if (decoratorIndex == 1) {
            return (int)(startLine+(endLine-startLine)*0.1f);
        } else
        if (decoratorIndex == 2) {
            return (int)(startLine+(endLine-startLine)*0.08f);
        } else
        if (decoratorIndex == 3) {
            return (int)(startLine+(endLine-startLine)*0.06f);
        } else
        if (decoratorIndex == 4) {
            return (int)(startLine+(endLine-startLine)*0.04f);
        }  else
        if (decoratorIndex == 5) {
            return (int)(startLine+(endLine-startLine)*0.02f);
        }  else
        if (decoratorIndex == 6) {
            return (int)(startLine+(endLine-startLine)*0.04f);
        } else
        if (decoratorIndex == 7) {
            return (int)(startLine+(endLine-startLine)*0.06f);
        } else
        if (decoratorIndex == 8) {
            return (int)(startLine+(endLine-startLine)*0.08f);
        }
        return (int)(startLine+(endLine-startLine)*0.1f);
    }

    /**
     * Cycles over six steps rising by 0.02 from 0.02 to 0.08 at step 3, then back through 0.06 and
     * 0.04. Example: startLine 10, endLine 80, decoratorIndex 3 gives 15.6, returned as 15. A
     * decoratorIndex of -3 stays -3 and takes the final 0.04.
     */
    private float fakePillar40(float startLine, float endLine, long animeCount, int decoratorIndex) {
        if (endLine<=startLine || startLine<=0) {
            return Math.max(startLine, 1);
        }
        decoratorIndex = decoratorIndex % 6;
        if (decoratorIndex == 0) {
            return (int)(startLine+(endLine-startLine)*0.02f);
        } else
        if (decoratorIndex == 1) {
            return (int)(startLine+(endLine-startLine)*0.04f);
        } else
        if (decoratorIndex == 2) {
            return (int)(startLine+(endLine-startLine)*0.06f);
        }  else
        if (decoratorIndex == 3) {
            return (int)(startLine+(endLine-startLine)*0.08f);
        }  else
        if (decoratorIndex == 4) {
            return (int)(startLine+(endLine-startLine)*0.06f);
        }
        return (int)(startLine+(endLine-startLine)*0.04f);
    }

    /**
     * 获取最小值与最大值之间的随机数
     * @return 最小值与最大值之间的随机数
     */
    private int randomAmongRange(int min, int max) {
        // Creates the generator only on the first call, so a single instance serves every later
        // call.
        if (random==null) {
            random = new Random();
        }
        // The result includes min and excludes max. For example, min 5 and max 8 yields 5, 6 or 7.
        // Random.nextInt throws IllegalArgumentException unless max - min is positive, which
        // includes the case where the subtraction overflows to a negative int.
        return random.nextInt(max - min) + min;
    }

}
