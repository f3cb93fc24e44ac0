/*
 * Simulates a waveform of bars by returning, for each bar index, a height between a base height
 * and middleHeight, taken from fixed tables of fractions rather than computed from a signal.
 * waveHeight reduces the pillar position modulo 40 and hands off to one of forty private table
 * methods, so the bar pattern repeats every 40 positions. Each table method first checks its
 * inputs. It then picks a fraction f with num modulo its table length (13, 10, 8, 7 or 6) and
 * returns height plus f times the gap up to middleHeight, truncated to a whole number. The table
 * methods read no fields, so a height depends on the arguments alone and calls may come in any
 * order.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.wave;

import java.util.Random;

public class FakeWaveAlgorithm implements IWaveAlgorithm {


	/**
	 * Picks the table from pillarPos % 40: a remainder k from 1 to 39 goes to fakePillar(k+1), so
	 * pillarPos 41 gives remainder 1 and uses fakePillar2, and pillarPos 39 uses fakePillar40.
	 * Because the mapping is periodic, bars 40 apart always share a table and so share a height
	 * for the same height, middleHeight and num. The other arguments are passed through unchanged.
	 */
	@Override
	public float waveHeight(int pillarPos, float height, float middleHeight, long mill, int num) {
		switch(pillarPos % 40) {
		case 1 :
			return fakePillar2(height, middleHeight, mill, num);
		case 2 :
			return fakePillar3(height, middleHeight, mill, num);
		case 3 :
			return fakePillar4(height, middleHeight, mill, num);
		case 4 :
			return fakePillar5(height, middleHeight, mill, num);
		case 5 :
			return fakePillar6(height, middleHeight, mill, num);
		case 6 :
			return fakePillar7(height, middleHeight, mill, num);
		case 7 :
			return fakePillar8(height, middleHeight, mill, num);
		case 8 :
			return fakePillar9(height, middleHeight, mill, num);
		case 9 :
			return fakePillar10(height, middleHeight, mill, num);
		case 10 :
			return fakePillar11(height, middleHeight, mill, num);
		case 11 :
			return fakePillar12(height, middleHeight, mill, num);
		case 12 :
			return fakePillar13(height, middleHeight, mill, num);
		case 13 :
			return fakePillar14(height, middleHeight, mill, num);
		case 14 :
			return fakePillar15(height, middleHeight, mill, num);
		case 15 :
			return fakePillar16(height, middleHeight, mill, num);
		case 16 :
			return fakePillar17(height, middleHeight, mill, num);
		case 17 :
			return fakePillar18(height, middleHeight, mill, num);
		case 18 :
			return fakePillar19(height, middleHeight, mill, num);
		case 19 :
			return fakePillar20(height, middleHeight, mill, num);
		case 20 :
			return fakePillar21(height, middleHeight, mill, num);
		case 21 :
			return fakePillar22(height, middleHeight, mill, num);
		case 22 :
			return fakePillar23(height, middleHeight, mill, num);
		case 23 :
			return fakePillar24(height, middleHeight, mill, num);
		case 24 :
			return fakePillar25(height, middleHeight, mill, num);
		case 25 :
			return fakePillar26(height, middleHeight, mill, num);
		case 26 :
			return fakePillar27(height, middleHeight, mill, num);
		case 27 :
			return fakePillar28(height, middleHeight, mill, num);
		case 28 :
			return fakePillar29(height, middleHeight, mill, num);
		case 29 :
			return fakePillar30(height, middleHeight, mill, num);
		case 30 :
			return fakePillar31(height, middleHeight, mill, num);
		case 31 :
			return fakePillar32(height, middleHeight, mill, num);
		case 32 :
			return fakePillar33(height, middleHeight, mill, num);
		case 33 :
			return fakePillar34(height, middleHeight, mill, num);
		case 34 :
			return fakePillar35(height, middleHeight, mill, num);
		case 35 :
			return fakePillar36(height, middleHeight, mill, num);
		case 36 :
			return fakePillar37(height, middleHeight, mill, num);
		case 37 :
			return fakePillar38(height, middleHeight, mill, num);
		case 38 :
			return fakePillar39(height, middleHeight, mill, num);
		case 39 :
			return fakePillar40(height, middleHeight, mill, num);
		// Remainder 0 (pillarPos 0, 40, 80 and so on) lands here. Java's remainder keeps the
		// dividend's sign, so a negative pillarPos yields a remainder from -39 to 0, matches no
		// case and also uses fakePillar1.
		default:
			return fakePillar1(height,middleHeight,mill,num);
		}
	}

	private Random random;
	/**
	 * Slot for remainder 0, with a 13-entry table that is mostly low (0.1 to 0.25) but jumps to
	 * 0.7 at case 5 and to between 0.5 and 0.66 at cases 10, 11 and the default. Worked case 0
	 * with height 10 and middleHeight 23: (23 - 10) * 0.1 = 1.3, plus 10 is 11.3, and the int cast
	 * truncates it to 11, returned as 11.0f.
	 */
	private float fakePillar1(float height, float middleHeight, long mill, int num) {
		// This guard opens every table method. When middleHeight does not exceed height, or height
		// is zero or negative, no fraction is applied and the result is height raised to at least
		// 1. Height 5 with middleHeight 3 returns 5, and height -2 returns 1, so a bad pair still
		// yields a positive height.
		if(middleHeight <= height || height <= 0) return Math.max(height, 1);

		// A negative num gives a negative remainder, matches none of the numbered cases and takes
		// the default branch; the same holds for every table method below.
		switch (num % 13) {
		case 0 :
			// Past the guard, height is positive and below middleHeight, so with f between 0 and 1
			// the value lies between them. The int cast then rounds down. That can drop the result
			// below a fractional height, for example 10.5 becoming 10, and can reach 0 when height
			// is under 1: height 0.5 with middleHeight 1 gives 0.55, then 0.
			return (int)((middleHeight - height) * 0.1f + height);
		case 1 :
			return (int)((middleHeight - height) * 0.15f + height);
		case 2 :
			return (int)((middleHeight - height) * 0.11f + height);
		case 3 :
			return (int)((middleHeight - height) * 0.18f + height);
		case 4 :
			return (int)((middleHeight - height) * 0.13f + height);
		case 5 :
			return (int)((middleHeight - height) * 0.7f + height);
		case 6 :
			return (int)((middleHeight - height) * 0.2f + height);
		case 7 :
			return (int)((middleHeight - height) * 0.25f + height);
		case 8 :
			// The literal 0.35 has no f suffix, so this product and sum are computed in double
			// before the int cast; the truncation works the same as in the float cases.
			return (int)((middleHeight - height) * 0.35 + height);
		case 9 :
			return (int)((middleHeight - height) * 0.2f + height);
		case 10 :
			return (int)((middleHeight - height) * 0.55f + height);
		case 11 :
			return (int)((middleHeight - height) * 0.5f + height);
		default:
			return (int)((middleHeight - height) * 0.66f + height);
		}


	}


	/**
	 * Slot for remainder 1, with a 13-entry table peaking at case 6 (0.65), case 10 (0.66) and the
	 * default (0.7). With height 10 and middleHeight 25, case 6 gives 15 * 0.65 = 9.75, plus 10 is
	 * 19.75, which truncates to 19.
	 */
	private float fakePillar2(float height, float middleHeight, long mill, int num) {
		if(middleHeight <= height || height <= 0) return Math.max(height, 1);

		switch (num % 13) {
		case 0 :
			return (int)((middleHeight - height) * 0.13f + height);
		case 1 :
			return (int)((middleHeight - height) * 0.22f + height);
		case 2 :
			return (int)((middleHeight - height) * 0.11f + height);
		case 3 :
			return (int)((middleHeight - height) * 0.13f + height);
		case 4 :
			return (int)((middleHeight - height) * 0.22f + height);
		case 5 :
			return (int)((middleHeight - height) * 0.15f + height);
		case 6 :
			return (int)((middleHeight - height) * 0.65f + height);
		case 7 :
			return (int)((middleHeight - height) * 0.44f + height);
		case 8 :
			return (int)((middleHeight - height) * 0.55 + height);
		case 9 :
			return (int)((middleHeight - height) * 0.22f + height);
		case 10 :
			return (int)((middleHeight - height) * 0.66f + height);
		case 11 :
			return (int)((middleHeight - height) * 0.11f + height);
		default:
			return (int)((middleHeight - height) * 0.7f + height);
		}

	}

	/**
	 * Slot for remainder 2, where fractions climb unevenly from 0.04 to a high of 0.65 at case 11,
	 * then the default falls back to 0.2. With height 8 and middleHeight 30, case 9 gives 22 *
	 * 0.45 = 9.9, plus 8 is 17.9, which truncates to 17.
	 */
	private float fakePillar3(float height, float middleHeight, long mill, int num) {
		if(middleHeight <= height || height <= 0) return Math.max(height, 1);

		switch (num % 13) {
		case 0 :
			return (int)((middleHeight - height) * 0.05f + height);
		case 1 :
			return (int)((middleHeight - height) * 0.11f + height);
		case 2 :
			return (int)((middleHeight - height) * 0.04f + height);
		case 3 :
			return (int)((middleHeight - height) * 0.15f + height);
		case 4 :
			return (int)((middleHeight - height) * 0.1f + height);
		case 5 :
			return (int)((middleHeight - height) * 0.22f + height);
		case 6 :
			return (int)((middleHeight - height) * 0.2f + height);
		case 7 :
			return (int)((middleHeight - height) * 0.3f + height);
		case 8 :
			return (int)((middleHeight - height) * 0.18 + height);
		case 9 :
			return (int)((middleHeight - height) * 0.45f + height);
		case 10 :
			return (int)((middleHeight - height) * 0.25f + height);
		case 11 :
			return (int)((middleHeight - height) * 0.65f + height);
		default:
			return (int)((middleHeight - height) * 0.2f + height);
		}

	}

	/**
	 * Slot for remainder 3, one of the taller tables, ranging from 0.12 up to 0.77 at case 10.
	 * With height 5 and middleHeight 15, case 10 gives 10 * 0.77 = 7.7, plus 5 is 12.7, which
	 * truncates to 12.
	 */
	private float fakePillar4(float height, float middleHeight, long mill, int num) {
		if(middleHeight <= height || height <= 0) return Math.max(height, 1);

		switch (num % 13) {
		case 0 :
			return (int)((middleHeight - height) * 0.2f + height);
		case 1 :
			return (int)((middleHeight - height) * 0.12f + height);
		case 2 :
			return (int)((middleHeight - height) * 0.33f + height);
		case 3 :
			return (int)((middleHeight - height) * 0.12f + height);
		case 4 :
			return (int)((middleHeight - height) * 0.32f + height);
		case 5 :
			return (int)((middleHeight - height) * 0.15f + height);
		case 6 :
			return (int)((middleHeight - height) * 0.43f + height);
		case 7 :
			return (int)((middleHeight - height) * 0.21f + height);
		case 8 :
			return (int)((middleHeight - height) * 0.66 + height);
		case 9 :
			return (int)((middleHeight - height) * 0.55f + height);
		case 10 :
			return (int)((middleHeight - height) * 0.77f + height);
		case 11 :
			return (int)((middleHeight - height) * 0.33f + height);
		default:
			return (int)((middleHeight - height) * 0.67f + height);
		}

	}


	/**
	 * Slot for remainder 4, a low table with every fraction between 0.04 and 0.25. Small fractions
	 * are often swallowed by truncation: with height 10 and middleHeight 30, case 6 adds 20 * 0.04
	 * = 0.8, and 10.8 truncates back to 10.
	 */
	private float fakePillar5(float height, float middleHeight, long mill, int num) {
		if(middleHeight <= height || height <= 0) return Math.max(height, 1);

		switch (num % 13) {
		case 0 :
			return (int)((middleHeight - height) * 0.12f + height);
		case 1 :
			return (int)((middleHeight - height) * 0.15f + height);
		case 2 :
			return (int)((middleHeight - height) * 0.11f + height);
		case 3 :
			return (int)((middleHeight - height) * 0.18f + height);
		case 4 :
			return (int)((middleHeight - height) * 0.12f + height);
		case 5 :
			return (int)((middleHeight - height) * 0.25f + height);
		case 6 :
			return (int)((middleHeight - height) * 0.04f + height);
		case 7 :
			return (int)((middleHeight - height) * 0.12f + height);
		case 8 :
			return (int)((middleHeight - height) * 0.06 + height);
		case 9 :
			return (int)((middleHeight - height) * 0.15f + height);
		case 10 :
			return (int)((middleHeight - height) * 0.1f + height);
		case 11 :
			return (int)((middleHeight - height) * 0.2f + height);
		default:
			return (int)((middleHeight - height) * 0.09f + height);
		}

	}

	/**
	 * Slot for remainder 5, holding the largest fraction in the class, 0.8 at case 8. With height
	 * 10 and middleHeight 23 that case gives 13 * 0.8 = 10.4, plus 10 is 20.4, which truncates to
	 * 20.
	 */
	private float fakePillar6(float height, float middleHeight, long mill, int num) {
		if(middleHeight <= height || height <= 0) return Math.max(height, 1);

		switch (num % 13) {
		case 0 :
			return (int)((middleHeight - height) * 0.24f + height);
		case 1 :
			return (int)((middleHeight - height) * 0.29f + height);
		case 2 :
			return (int)((middleHeight - height) * 0.37f + height);
		case 3 :
			return (int)((middleHeight - height) * 0.26f + height);
		case 4 :
			return (int)((middleHeight - height) * 0.56f + height);
		case 5 :
			return (int)((middleHeight - height) * 0.44f + height);
		case 6 :
			return (int)((middleHeight - height) * 0.67f + height);
		case 7 :
			return (int)((middleHeight - height) * 0.15f + height);
		case 8 :
			return (int)((middleHeight - height) * 0.8f + height);
		case 9 :
			return (int)((middleHeight - height) * 0.65f + height);
		case 10 :
			return (int)((middleHeight - height) * 0.7f + height);
		case 11 :
			return (int)((middleHeight - height) * 0.21 + height);
		default:
			return (int)((middleHeight - height) * 0.09f + height);
		}

	}

	/**
	 * Slot for remainder 6, with fractions kept between 0.06 and 0.25. With height 12 and
	 * middleHeight 32, case 9 adds 20 * 0.25 = 5 exactly, since 0.25 is exact in binary, and
	 * returns 17.
	 */
	private float fakePillar7(float height, float middleHeight, long mill, int num) {
		if(middleHeight <= height || height <= 0) return Math.max(height, 1);

		switch (num % 13) {
		case 0 :
			return (int)((middleHeight - height) * 0.12f + height);
		case 1 :
			return (int)((middleHeight - height) * 0.15f + height);
		case 2 :
			return (int)((middleHeight - height) * 0.11f + height);
		case 3 :
			return (int)((middleHeight - height) * 0.2f + height);
		case 4 :
			return (int)((middleHeight - height) * 0.16f + height);
		case 5 :
			return (int)((middleHeight - height) * 0.19f + height);
		case 6 :
			return (int)((middleHeight - height) * 0.06f + height);
		case 7 :
			return (int)((middleHeight - height) * 0.08f + height);
		case 8 :
			return (int)((middleHeight - height) * 0.18f + height);
		case 9 :
			return (int)((middleHeight - height) * 0.25f + height);
		case 10 :
			return (int)((middleHeight - height) * 0.21f + height);
		case 11 :
			return (int)((middleHeight - height) * 0.15 + height);
		default:
			return (int)((middleHeight - height) * 0.1f + height);
		}

	}

	/**
	 * Slot for remainder 7. Its 13 fractions match fakePillar7 entry for entry, so bars at
	 * remainders 6 and 7 return equal heights for equal arguments. Changing one table leaves the
	 * other as it is.
	 */
	private float fakePillar8(float height, float middleHeight, long mill, int num) {
		if(middleHeight <= height || height <= 0) return Math.max(height, 1);

		switch (num % 13) {
		case 0 :
			return (int)((middleHeight - height) * 0.12f + height);
		case 1 :
			return (int)((middleHeight - height) * 0.15f + height);
		case 2 :
			return (int)((middleHeight - height) * 0.11f + height);
		case 3 :
			return (int)((middleHeight - height) * 0.2f + height);
		case 4 :
			return (int)((middleHeight - height) * 0.16f + height);
		case 5 :
			return (int)((middleHeight - height) * 0.19f + height);
		case 6 :
			return (int)((middleHeight - height) * 0.06f + height);
		case 7 :
			return (int)((middleHeight - height) * 0.08f + height);
		case 8 :
			return (int)((middleHeight - height) * 0.18f + height);
		case 9 :
			return (int)((middleHeight - height) * 0.25f + height);
		case 10 :
			return (int)((middleHeight - height) * 0.21f + height);
		case 11 :
			return (int)((middleHeight - height) * 0.15 + height);
		default:
			return (int)((middleHeight - height) * 0.1f + height);
		}

	}

	/**
	 * Slot for remainder 8. Its table is fakePillar7's read backwards, so case k here uses the
	 * fraction of case 12 - k there. For example case 5 here and case 7 there both use 0.08.
	 */
	private float fakePillar9(float height, float middleHeight, long mill, int num) {
		if(middleHeight <= height || height <= 0) return Math.max(height, 1);

		switch (num % 13) {
		case 0 :
			return (int)((middleHeight - height) * 0.1f + height);
		case 1 :
			return (int)((middleHeight - height) * 0.15f + height);
		case 2 :
			return (int)((middleHeight - height) * 0.21f + height);
		case 3 :
			return (int)((middleHeight - height) * 0.25f + height);
		case 4 :
			return (int)((middleHeight - height) * 0.18f + height);
		case 5 :
			return (int)((middleHeight - height) * 0.08f + height);
		case 6 :
			return (int)((middleHeight - height) * 0.06f + height);
		case 7 :
			return (int)((middleHeight - height) * 0.19f + height);
		case 8 :
			return (int)((middleHeight - height) * 0.16f + height);
		case 9 :
			return (int)((middleHeight - height) * 0.2f + height);
		case 10 :
			return (int)((middleHeight - height) * 0.11f + height);
		case 11 :
			return (int)((middleHeight - height) * 0.15f + height);
		default:
			return (int)((middleHeight - height) * 0.12f + height);
		}

	}

	/**
	 * Slot for remainder 9, rising from 0.1 to a peak of 0.4 at case 4 and staying between 0.1 and
	 * 0.29 after it. With height 6 and middleHeight 19, case 4 gives 13 * 0.4 = 5.2, plus 6 is
	 * 11.2, which truncates to 11.
	 */
	private float fakePillar10(float height, float middleHeight, long mill, int num) {
		if(middleHeight <= height || height <= 0) return Math.max(height, 1);
		switch (num % 13) {
		case 0 :
			return (int)((middleHeight - height) * 0.1f + height);
		case 1 :
			return (int)((middleHeight - height) * 0.15f + height);
		case 2 :
			return (int)((middleHeight - height) * 0.22f + height);
		case 3 :
			return (int)((middleHeight - height) * 0.27f + height);
		case 4 :
			return (int)((middleHeight - height) * 0.4f + height);
		case 5 :
			return (int)((middleHeight - height) * 0.29f + height);
		case 6 :
			return (int)((middleHeight - height) * 0.19f + height);
		case 7 :
			return (int)((middleHeight - height) * 0.1f + height);
		case 8 :
			return (int)((middleHeight - height) * 0.25f + height);
		case 9 :
			return (int)((middleHeight - height) * 0.28f + height);
		case 10 :
			return (int)((middleHeight - height) * 0.2f + height);
		case 11 :
			return (int)((middleHeight - height) * 0.15f + height);
		default:
			return (int)((middleHeight - height) * 0.11f + height);
		}

	}

	/**
	 * Slot for remainder 10, a narrow band from 0.05 to 0.17. With height 10 and middleHeight 60,
	 * case 9 gives 50 * 0.17 = 8.5, plus 10 is 18.5, which truncates to 18.
	 */
	private float fakePillar11(float height, float middleHeight, long mill, int num) {
		if(middleHeight <= height || height <= 0) return Math.max(height, 1);
		switch (num % 13) {
		case 0 :
			return (int)((middleHeight - height) * 0.05f + height);
		case 1 :
			return (int)((middleHeight - height) * 0.06f + height);
		case 2 :
			return (int)((middleHeight - height) * 0.09f + height);
		case 3 :
			return (int)((middleHeight - height) * 0.14f + height);
		case 4 :
			return (int)((middleHeight - height) * 0.13f + height);
		case 5 :
			return (int)((middleHeight - height) * 0.12f + height);
		case 6 :
			return (int)((middleHeight - height) * 0.09f + height);
		case 7 :
			return (int)((middleHeight - height) * 0.13f + height);
		case 8 :
			return (int)((middleHeight - height) * 0.15f + height);
		case 9 :
			return (int)((middleHeight - height) * 0.17f + height);
		case 10 :
			return (int)((middleHeight - height) * 0.13f + height);
		case 11 :
			return (int)((middleHeight - height) * 0.12f + height);
		default:
			return (int)((middleHeight - height) * 0.1f + height);
		}

	}

	/**
	 * Slot for remainder 11. Each fraction is exactly 0.1 above the same case in fakePillar11, so
	 * this bar tracks its neighbour's shape one step higher. With height 10 and middleHeight 60,
	 * case 9 gives 50 * 0.27 = 13.5, so it returns 23, which is 5 more than fakePillar11's 18.
	 */
	private float fakePillar12(float height, float middleHeight, long mill, int num) {
		if (middleHeight <= height || height <= 0) return Math.max(height, 1);
		switch (num % 13) {
			case 0:
				return (int) ((middleHeight - height) * 0.15f + height);
			case 1:
				return (int) ((middleHeight - height) * 0.16f + height);
			case 2:
				return (int) ((middleHeight - height) * 0.19f + height);
			case 3:
				return (int) ((middleHeight - height) * 0.24f + height);
			case 4:
				return (int) ((middleHeight - height) * 0.23f + height);
			case 5:
				return (int) ((middleHeight - height) * 0.22f + height);
			case 6:
				return (int) ((middleHeight - height) * 0.19f + height);
			case 7:
				return (int) ((middleHeight - height) * 0.23f + height);
			case 8:
				return (int) ((middleHeight - height) * 0.25f + height);
			case 9:
				return (int) ((middleHeight - height) * 0.27f + height);
			case 10:
				return (int) ((middleHeight - height) * 0.23f + height);
			case 11:
				return (int) ((middleHeight - height) * 0.22f + height);
			default:
				return (int) ((middleHeight - height) * 0.2f + height);
		}

	}

	/**
	 * Slot for remainder 12, a very low ripple: 0.02 rising to 0.07 at case 4, falling to 0.03 at
	 * case 8, then rising to 0.07 at the default. With a gap of 40 the added amount is 0.8 to 2.8,
	 * so an integer height grows by only 0 to 2.
	 */
	private float fakePillar13(float height, float middleHeight, long mill, int num) {
		if(middleHeight <= height || height <= 0) return Math.max(height, 1);
		switch (num % 13) {
			case 0:
				return (int)((middleHeight - height) * 0.02f + height);
			case 1:
				return (int)((middleHeight - height) * 0.04f + height);
			case 2:
				return (int)((middleHeight - height) * 0.05f + height);
			case 3:
				return (int)((middleHeight - height) * 0.06f + height);
			case 4:
				return (int)((middleHeight - height) * 0.07f + height);
			case 5:
				return (int)((middleHeight - height) * 0.06f + height);
			case 6:
				return (int)((middleHeight - height) * 0.05f + height);
			case 7:
				return (int)((middleHeight - height) * 0.04f + height);
			case 8:
				return (int)((middleHeight - height) * 0.03f + height);
			case 9:
				return (int)((middleHeight - height) * 0.04f + height);
			case 10:
				return (int)((middleHeight - height) * 0.05f + height);
			case 11:
				return (int)((middleHeight - height) * 0.06f + height);
			default:
				return (int)((middleHeight - height) * 0.07f + height);
		}

	}

	/**
	 * Slot for remainder 13, from 0.11 to 0.55 at case 3. With height 4 and middleHeight 25, case
	 * 3 gives 21 * 0.55 = 11.55, plus 4 is 15.55, which truncates to 15.
	 */
	private float fakePillar14(float height, float middleHeight, long mill, int num) {
		if(middleHeight <= height || height <= 0) return Math.max(height, 1);
		switch (num % 13) {
			case 0:
				return (int)((middleHeight - height) * 0.19f + height);
			case 1:
				return (int)((middleHeight - height) * 0.29f + height);
			case 2:
				return (int)((middleHeight - height) * 0.39f + height);
			case 3:
				return (int)((middleHeight - height) * 0.55f + height);
			case 4:
				return (int)((middleHeight - height) * 0.35f + height);
			case 5:
				return (int)((middleHeight - height) * 0.44f + height);
			case 6:
				return (int)((middleHeight - height) * 0.2f + height);
			case 7:
				return (int)((middleHeight - height) * 0.11f + height);
			case 8:
				return (int)((middleHeight - height) * 0.25f + height);
			case 9:
				return (int)((middleHeight - height) * 0.44f + height);
			case 10:
				return (int)((middleHeight - height) * 0.47f + height);
			case 11:
				return (int)((middleHeight - height) * 0.33f + height);
			default:
				return (int)((middleHeight - height) * 0.25f + height);
		}

	}

	/**
	 * Slot for remainder 14, built from only three values, 0.01, 0.05 and 0.09, so this bar jumps
	 * among three nearly flat levels as num advances.
	 */
	private float fakePillar15(float height, float middleHeight, long mill, int num) {
		if(middleHeight <= height || height <= 0) return Math.max(height, 1);
		switch (num % 13) {
			case 0:
				return (int)((middleHeight - height) * 0.01f + height);
			case 1:
				return (int)((middleHeight - height) * 0.05f + height);
			case 2:
				return (int)((middleHeight - height) * 0.09f + height);
			case 3:
				return (int)((middleHeight - height) * 0.05f + height);
			case 4:
				return (int)((middleHeight - height) * 0.01f + height);
			case 5:
				return (int)((middleHeight - height) * 0.05f + height);
			case 6:
				return (int)((middleHeight - height) * 0.09f + height);
			case 7:
				return (int)((middleHeight - height) * 0.01f + height);
			case 8:
				return (int)((middleHeight - height) * 0.05f + height);
			case 9:
				return (int)((middleHeight - height) * 0.01f + height);
			case 10:
				return (int)((middleHeight - height) * 0.05f + height);
			case 11:
				return (int)((middleHeight - height) * 0.09f + height);
			default:
				return (int)((middleHeight - height) * 0.05f + height);
		}

	}

	/**
	 * Slot for remainder 15, a triangle that climbs by 0.03 from 0.02 to 0.14 at case 4, descends
	 * to 0.02 at case 8 and climbs again to 0.11 before the default's 0.08. With height 10 and
	 * middleHeight 55, case 4 gives 45 * 0.14 = 6.3 and returns 16.
	 */
	private float fakePillar16(float height, float middleHeight, long mill, int num) {
		if(middleHeight <= height || height <= 0) return Math.max(height, 1);
		switch (num % 13) {
			case 0:
				return (int)((middleHeight - height) * 0.02f + height);
			case 1:
				return (int)((middleHeight - height) * 0.05f + height);
			case 2:
				return (int)((middleHeight - height) * 0.08f + height);
			case 3:
				return (int)((middleHeight - height) * 0.11f + height);
			case 4:
				return (int)((middleHeight - height) * 0.14f + height);
			case 5:
				return (int)((middleHeight - height) * 0.11f + height);
			case 6:
				return (int)((middleHeight - height) * 0.08f + height);
			case 7:
				return (int)((middleHeight - height) * 0.05f + height);
			case 8:
				return (int)((middleHeight - height) * 0.02f + height);
			case 9:
				return (int)((middleHeight - height) * 0.05f + height);
			case 10:
				return (int)((middleHeight - height) * 0.08f + height);
			case 11:
				return (int)((middleHeight - height) * 0.11f + height);
			default:
				return (int)((middleHeight - height) * 0.08f + height);
		}

	}

	/**
	 * Slot for remainder 16, the mirror of fakePillar16's motion: it falls by 0.03 from 0.13 to
	 * 0.01 at case 4, rises to 0.1 at case 7, falls to 0.01 at case 10 and ends at 0.07.
	 */
	private float fakePillar17(float height, float middleHeight, long mill, int num) {
		if(middleHeight <= height || height <= 0) return Math.max(height, 1);
		switch (num % 13) {
			case 0:
				return (int)((middleHeight - height) * 0.13f + height);
			case 1:
				return (int)((middleHeight - height) * 0.1f + height);
			case 2:
				return (int)((middleHeight - height) * 0.07f + height);
			case 3:
				return (int)((middleHeight - height) * 0.04f + height);
			case 4:
				return (int)((middleHeight - height) * 0.01f + height);
			case 5:
				return (int)((middleHeight - height) * 0.04f + height);
			case 6:
				return (int)((middleHeight - height) * 0.07f + height);
			case 7:
				return (int)((middleHeight - height) * 0.1f + height);
			case 8:
				return (int)((middleHeight - height) * 0.07f + height);
			case 9:
				return (int)((middleHeight - height) * 0.04f + height);
			case 10:
				return (int)((middleHeight - height) * 0.01f + height);
			case 11:
				return (int)((middleHeight - height) * 0.04f + height);
			default:
				return (int)((middleHeight - height) * 0.07f + height);
		}

	}

	/**
	 * Slot for remainder 17, stepping by 0.04 among 0.02, 0.06, 0.1 and a single peak of 0.14 at
	 * case 9. With a gap of 50 the added amounts are 1, 3, 5 and 7.
	 */
	private float fakePillar18(float height, float middleHeight, long mill, int num) {
		if(middleHeight <= height || height <= 0) return Math.max(height, 1);
		switch (num % 13) {
			case 0:
				return (int)((middleHeight - height) * 0.1f + height);
			case 1:
				return (int)((middleHeight - height) * 0.06f + height);
			case 2:
				return (int)((middleHeight - height) * 0.02f + height);
			case 3:
				return (int)((middleHeight - height) * 0.06f + height);
			case 4:
				return (int)((middleHeight - height) * 0.1f + height);
			case 5:
				return (int)((middleHeight - height) * 0.06f + height);
			case 6:
				return (int)((middleHeight - height) * 0.02f + height);
			case 7:
				return (int)((middleHeight - height) * 0.06f + height);
			case 8:
				return (int)((middleHeight - height) * 0.1f + height);
			case 9:
				return (int)((middleHeight - height) * 0.14f + height);
			case 10:
				return (int)((middleHeight - height) * 0.1f + height);
			case 11:
				return (int)((middleHeight - height) * 0.06f + height);
			default:
				return (int)((middleHeight - height) * 0.02f + height);
		}

	}
    /**
     * Slot for remainder 18, an irregular low table between 0.01 and 0.1, so it stays close to
     * height.
     */
    private float fakePillar19(float height, float middleHeight, long mill, int num) {
		if(middleHeight <= height || height <= 0) return Math.max(height, 1);
		switch (num % 13) {
			case 0:
				return (int)((middleHeight - height) * 0.02f + height);
			case 1:
				return (int)((middleHeight - height) * 0.04f + height);
			case 2:
				return (int)((middleHeight - height) * 0.08f + height);
			case 3:
				return (int)((middleHeight - height) * 0.01f + height);
			case 4:
				return (int)((middleHeight - height) * 0.05f + height);
			case 5:
				return (int)((middleHeight - height) * 0.02f + height);
			case 6:
				return (int)((middleHeight - height) * 0.07f + height);
			case 7:
				return (int)((middleHeight - height) * 0.1f + height);
			case 8:
				return (int)((middleHeight - height) * 0.02f + height);
			case 9:
				return (int)((middleHeight - height) * 0.05f + height);
			case 10:
				return (int)((middleHeight - height) * 0.08f + height);
			case 11:
				return (int)((middleHeight - height) * 0.05f + height);
			default:
				return (int)((middleHeight - height) * 0.01f + height);
		}

	}
	/**
	 * Slot for remainder 19, with a 6-step cycle going 0.02, 0.05, 0.08, 0.11, 0.08, 0.05, so num
	 * 0 and num 6 give the same height.
	 */
	private float fakePillar20(float height, float middleHeight, long mill, int num) {
		if (middleHeight <= height || height <= 0) return Math.max(height, 1);
		// Because this table has 6 entries while its neighbours have 13, the two bars line up
		// again only after lcm(6, 13) = 78 steps of num.
		switch (num % 6) {
			case 0:
				return (int) ((middleHeight - height) * 0.02f + height);
			case 1:
				return (int) ((middleHeight - height) * 0.05f + height);
			case 2:
				return (int) ((middleHeight - height) * 0.08f + height);
			case 3:
				return (int) ((middleHeight - height) * 0.11f + height);
			case 4:
				return (int) ((middleHeight - height) * 0.08f + height);
			default:
				return (int) ((middleHeight - height) * 0.05f + height);
		}
	}
	/**
	 * Slot for remainder 20, the tallest table overall, with every fraction from 0.3 to 0.7 and
	 * starting at its maximum. With height 10 and middleHeight 27, case 0 gives 17 * 0.7 = 11.9,
	 * plus 10 is 21.9, which truncates to 21.
	 */
	private float fakePillar21(float height, float middleHeight, long mill, int num) {
		if(middleHeight <= height || height <= 0) return Math.max(height, 1);
		switch (num % 13) {
			case 0:
				return (int)((middleHeight - height) * 0.7f + height);
			case 1:
				return (int)((middleHeight - height) * 0.65f + height);
			case 2:
				return (int)((middleHeight - height) * 0.4f + height);
			case 3:
				return (int)((middleHeight - height) * 0.55f + height);
			case 4:
				return (int)((middleHeight - height) * 0.67f + height);
			case 5:
				return (int)((middleHeight - height) * 0.44f + height);
			case 6:
				return (int)((middleHeight - height) * 0.3f + height);
			case 7:
				return (int)((middleHeight - height) * 0.34f + height);
			case 8:
				return (int)((middleHeight - height) * 0.35f + height);
			case 9:
				return (int)((middleHeight - height) * 0.37f + height);
			case 10:
				return (int)((middleHeight - height) * 0.33f + height);
			case 11:
				return (int)((middleHeight - height) * 0.32f + height);
			default:
				return (int)((middleHeight - height) * 0.45f + height);
		}

	}
	/**
	 * Slot for remainder 21, with a 6-step cycle of 0.02, 0.06, 0.1, 0.06, 0.02, 0.06, so the bar
	 * rises to one peak and then dips twice to 0.02 per cycle.
	 */
	private float fakePillar22(float height, float middleHeight, long mill, int num) {
		if (middleHeight <= height || height <= 0) return Math.max(height, 1);
		switch (num % 6) {
			case 0:
				return (int) ((middleHeight - height) * 0.02f + height);
			case 1:
				return (int) ((middleHeight - height) * 0.06f + height);
			case 2:
				return (int) ((middleHeight - height) * 0.1f + height);
			case 3:
				return (int) ((middleHeight - height) * 0.06f + height);
			case 4:
				return (int) ((middleHeight - height) * 0.02f + height);
			default:
				return (int) ((middleHeight - height) * 0.06f + height);
		}
	}
		/**
		 * Slot for remainder 22, with a 7-step V from 0.15 down to 0.03 at case 3 and back up.
		 * Remainder 6 reaches the default, which repeats 0.15, so num 6 and num 7 give the same
		 * height.
		 */
		private float fakePillar23(float height, float middleHeight, long mill, int num) {
			if (middleHeight <= height || height <= 0) return Math.max(height, 1);
			switch (num % 7) {
				case 0:
					return (int) ((middleHeight - height) * 0.15f + height);
				case 1:
					return (int) ((middleHeight - height) * 0.11f + height);
				case 2:
					return (int) ((middleHeight - height) * 0.07f + height);
				case 3:
					return (int) ((middleHeight - height) * 0.03f + height);
				case 4:
					return (int) ((middleHeight - height) * 0.07f + height);
				case 5:
					return (int) ((middleHeight - height) * 0.11f + height);
				default:
					return (int) ((middleHeight - height) * 0.15f + height);
			}

		}
		/**
		 * Slot for remainder 23. Its cases are listed from 6 down to 1, and remainder 0 takes the
		 * default 0.14. Read by num, the cycle is 0.14, 0.11, 0.08, 0.05, 0.09, 0.12, 0.15, a V
		 * shape.
		 */
		private float fakePillar24(float height, float middleHeight, long mill, int num) {
			if (middleHeight <= height || height <= 0) return Math.max(height, 1);
			switch (num % 7) {
				case 6:
					return (int) ((middleHeight - height) * 0.15f + height);
				case 5:
					return (int) ((middleHeight - height) * 0.12f + height);
				case 4:
					return (int) ((middleHeight - height) * 0.09f + height);
				case 3:
					return (int) ((middleHeight - height) * 0.05f + height);
				case 2:
					return (int) ((middleHeight - height) * 0.08f + height);
				case 1:
					return (int) ((middleHeight - height) * 0.11f + height);
				default:
					return (int) ((middleHeight - height) * 0.14f + height);
			}

		}
	/**
	 * Slot for remainder 24, a 10-step table with its largest value 0.44 at case 0, a dip to 0.1
	 * at case 4, and the default 0.36 for remainder 9.
	 */
	private float fakePillar25(float height, float middleHeight, long mill, int num) {
		if(middleHeight <= height || height <= 0) return Math.max(height, 1);
		switch (num % 10) {
			case 0:
				return (int)((middleHeight - height) * 0.44f + height);
			case 1:
				return (int)((middleHeight - height) * 0.3f + height);
			case 2:
				return (int)((middleHeight - height) * 0.25f + height);
			case 3:
				return (int)((middleHeight - height) * 0.19f + height);
			case 4:
				return (int)((middleHeight - height) * 0.1f + height);
			case 5:
				return (int)((middleHeight - height) * 0.25f + height);
			case 6:
				return (int)((middleHeight - height) * 0.26f + height);
			case 7:
				return (int)((middleHeight - height) * 0.29f + height);
			case 8:
				return (int)((middleHeight - height) * 0.18f + height);
			default:
				return (int)((middleHeight - height) * 0.36f + height);
		}

	}
	/**
	 * Slot for remainder 25, an 8-step triangle from 0.1 down to 0.02 at case 4 and back up to
	 * 0.08. fakePillar27 gives the same sequence shifted by four steps, so its value at num equals
	 * this one's at num + 4.
	 */
	private float fakePillar26(float height, float middleHeight, long mill, int num) {
		if (middleHeight <= height || height <= 0) return Math.max(height, 1);
		switch (num % 8) {
			case 0:
				return (int) ((middleHeight - height) * 0.1f + height);
			case 1:
				return (int) ((middleHeight - height) * 0.08f + height);
			case 2:
				return (int) ((middleHeight - height) * 0.06f + height);
			case 3:
				return (int) ((middleHeight - height) * 0.04f + height);
			case 4:
				return (int) ((middleHeight - height) * 0.02f + height);
			case 5:
				return (int) ((middleHeight - height) * 0.04f + height);
			case 6:
				return (int) ((middleHeight - height) * 0.06f + height);
			default:
				return (int) ((middleHeight - height) * 0.08f + height);
		}

	}
	/**
	 * Slot for remainder 26, rising by 0.02 from 0.02 to 0.1 at case 4 and falling back to 0.04.
	 * As num advances it moves opposite to fakePillar26, so these two adjacent bars move against
	 * each other.
	 */
	private float fakePillar27(float height, float middleHeight, long mill, int num) {
		if (middleHeight <= height || height <= 0) return Math.max(height, 1);
		switch (num % 8) {
			case 0:
				return (int) ((middleHeight - height) * 0.02f + height);
			case 1:
				return (int) ((middleHeight - height) * 0.04f + height);
			case 2:
				return (int) ((middleHeight - height) * 0.06f + height);
			case 3:
				return (int) ((middleHeight - height) * 0.08f + height);
			case 4:
				return (int) ((middleHeight - height) * 0.10f + height);
			case 5:
				return (int) ((middleHeight - height) * 0.08f + height);
			case 6:
				return (int) ((middleHeight - height) * 0.06f + height);
			default:
				return (int) ((middleHeight - height) * 0.04f + height);
		}
	}
	/**
	 * Slot for remainder 27, with the same table as fakePillar26, so remainders 25 to 28 alternate
	 * between two patterns.
	 */
	private float fakePillar28(float height, float middleHeight, long mill, int num) {
		if (middleHeight <= height || height <= 0) return Math.max(height, 1);
		switch (num % 8) {
			case 0:
				return (int) ((middleHeight - height) * 0.10f + height);
			case 1:
				return (int) ((middleHeight - height) * 0.08f + height);
			case 2:
				return (int) ((middleHeight - height) * 0.06f + height);
			case 3:
				return (int) ((middleHeight - height) * 0.04f + height);
			case 4:
				return (int) ((middleHeight - height) * 0.02f + height);
			case 5:
				return (int) ((middleHeight - height) * 0.04f + height);
			case 6:
				return (int) ((middleHeight - height) * 0.06f + height);
			default:
				return (int) ((middleHeight - height) * 0.08f + height);
		}
	}
	/**
	 * Slot for remainder 28, with the same table as fakePillar27.
	 */
	private float fakePillar29(float height, float middleHeight, long mill, int num) {
		if (middleHeight <= height || height <= 0) return Math.max(height, 1);
		switch (num % 8) {
			case 0:
				return (int) ((middleHeight - height) * 0.02f + height);
			case 1:
				return (int) ((middleHeight - height) * 0.04f + height);
			case 2:
				return (int) ((middleHeight - height) * 0.06f + height);
			case 3:
				return (int) ((middleHeight - height) * 0.08f + height);
			case 4:
				return (int) ((middleHeight - height) * 0.10f + height);
			case 5:
				return (int) ((middleHeight - height) * 0.08f + height);
			case 6:
				return (int) ((middleHeight - height) * 0.06f + height);
			default:
				return (int) ((middleHeight - height) * 0.04f + height);
		}
	}
	/**
	 * Slot for remainder 29, a 10-step table climbing by 0.06 from 0.1 to 0.34 at case 4, then
	 * wandering between 0.15 and 0.3. With height 10 and middleHeight 35, case 4 gives 25 * 0.34 =
	 * 8.5, plus 10 is 18.5, which truncates to 18.
	 */
	private float fakePillar30(float height, float middleHeight, long mill, int num) {
		if (middleHeight <= height || height <= 0) return Math.max(height, 1);
		switch (num % 10) {
			case 0:
				return (int) ((middleHeight - height) * 0.1f + height);
			case 1:
				return (int) ((middleHeight - height) * 0.16f + height);
			case 2:
				return (int) ((middleHeight - height) * 0.22f + height);
			case 3:
				return (int) ((middleHeight - height) * 0.28f + height);
			case 4:
				return (int) ((middleHeight - height) * 0.34f + height);
			case 5:
				return (int) ((middleHeight - height) * 0.22f + height);
			case 6:
				return (int) ((middleHeight - height) * 0.15f + height);
			case 7:
				return (int) ((middleHeight - height) * 0.26f + height);
			case 8:
				return (int) ((middleHeight - height) * 0.3f + height);
			default:
				return (int) ((middleHeight - height) * 0.22f + height);
		}
	}
	/**
	 * Slot for remainder 30, moving in steps of 0.03 between 0.03 and 0.12. With height 10 and
	 * middleHeight 30, case 3 adds 20 * 0.03 = 0.6, and the result truncates back to 10.
	 */
	private float fakePillar31(float height, float middleHeight, long mill, int num) {
		if (middleHeight <= height || height <= 0) return Math.max(height, 1);
		switch (num % 10) {
			case 0:
				return (int) ((middleHeight - height) * 0.12f + height);
			case 1:
				return (int) ((middleHeight - height) * 0.09f + height);
			case 2:
				return (int) ((middleHeight - height) * 0.06f + height);
			case 3:
				return (int) ((middleHeight - height) * 0.03f + height);
			case 4:
				return (int) ((middleHeight - height) * 0.06f + height);
			case 5:
				return (int) ((middleHeight - height) * 0.09f + height);
			case 6:
				return (int) ((middleHeight - height) * 0.12f + height);
			case 7:
				return (int) ((middleHeight - height) * 0.09f + height);
			case 8:
				return (int) ((middleHeight - height) * 0.06f + height);
			default:
				return (int) ((middleHeight - height) * 0.03f + height);
		}
	}
	/**
	 * Slot for remainder 31, rising by 0.02 from 0.02 to 0.1 at case 4, falling to 0.02 at case 8,
	 * and ending at 0.01 for remainder 9.
	 */
	private float fakePillar32(float height, float middleHeight, long mill, int num) {
		if (middleHeight <= height || height <= 0) return Math.max(height, 1);
		switch (num % 10) {
			case 0:
				return (int) ((middleHeight - height) * 0.02f + height);
			case 1:
				return (int) ((middleHeight - height) * 0.04f + height);
			case 2:
				return (int) ((middleHeight - height) * 0.06f + height);
			case 3:
				return (int) ((middleHeight - height) * 0.08f + height);
			case 4:
				return (int) ((middleHeight - height) * 0.10f + height);
			case 5:
				return (int) ((middleHeight - height) * 0.08f + height);
			case 6:
				return (int) ((middleHeight - height) * 0.06f + height);
			case 7:
				return (int) ((middleHeight - height) * 0.04f + height);
			case 8:
				return (int) ((middleHeight - height) * 0.02f + height);
			default:
				return (int) ((middleHeight - height) * 0.01f + height);
		}
	}
	/**
	 * Slot for remainder 32, falling by 0.03 from 0.1 to 0.01 at case 3, rising back to 0.1 at
	 * case 6, then easing down through 0.07, 0.05 and 0.03.
	 */
	private float fakePillar33(float height, float middleHeight, long mill, int num) {
		if (middleHeight <= height || height <= 0) return Math.max(height, 1);
		switch (num % 10) {
			case 0:
				return (int) ((middleHeight - height) * 0.1f + height);
			case 1:
				return (int) ((middleHeight - height) * 0.07f + height);
			case 2:
				return (int) ((middleHeight - height) * 0.04f + height);
			case 3:
				return (int) ((middleHeight - height) * 0.01f + height);
			case 4:
				return (int) ((middleHeight - height) * 0.04f + height);
			case 5:
				return (int) ((middleHeight - height) * 0.07f + height);
			case 6:
				return (int) ((middleHeight - height) * 0.1f + height);
			case 7:
				return (int) ((middleHeight - height) * 0.07f + height);
			case 8:
				return (int) ((middleHeight - height) * 0.05f + height);
			default:
				return (int) ((middleHeight - height) * 0.03f + height);
		}
	}
	/**
	 * Slot for remainder 33, with the same table as fakePillar32, so these adjacent bars return
	 * equal heights for equal arguments.
	 */
	private float fakePillar34(float height, float middleHeight, long mill, int num) {
		if (middleHeight <= height || height <= 0) return Math.max(height, 1);
		switch (num % 10) {
			case 0:
				return (int) ((middleHeight - height) * 0.02f + height);
			case 1:
				return (int) ((middleHeight - height) * 0.04f + height);
			case 2:
				return (int) ((middleHeight - height) * 0.06f + height);
			case 3:
				return (int) ((middleHeight - height) * 0.08f + height);
			case 4:
				return (int) ((middleHeight - height) * 0.10f + height);
			case 5:
				return (int) ((middleHeight - height) * 0.08f + height);
			case 6:
				return (int) ((middleHeight - height) * 0.06f + height);
			case 7:
				return (int) ((middleHeight - height) * 0.04f + height);
			case 8:
				return (int) ((middleHeight - height) * 0.02f + height);
			default:
				return (int) ((middleHeight - height) * 0.01f + height);
		}
	}
	/**
	 * Slot for remainder 34, a 10-step V from 0.12 down to 0.02 at case 5 and back up to 0.1.
	 * fakePillar36 gives this sequence shifted by five steps.
	 */
	private float fakePillar35(float height, float middleHeight, long mill, int num) {
		if (middleHeight <= height || height <= 0) return Math.max(height, 1);
		switch (num % 10) {
			case 0:
				return (int) ((middleHeight - height) * 0.12f + height);
			case 1:
				return (int) ((middleHeight - height) * 0.10f + height);
			case 2:
				return (int) ((middleHeight - height) * 0.08f + height);
			case 3:
				return (int) ((middleHeight - height) * 0.06f + height);
			case 4:
				return (int) ((middleHeight - height) * 0.04f + height);
			case 5:
				return (int) ((middleHeight - height) * 0.02f + height);
			case 6:
				return (int) ((middleHeight - height) * 0.04f + height);
			case 7:
				return (int) ((middleHeight - height) * 0.06f + height);
			case 8:
				return (int) ((middleHeight - height) * 0.08f + height);
			default:
				return (int) ((middleHeight - height) * 0.10f + height);
		}
	}
	/**
	 * Slot for remainder 35, the inverse V: 0.02 rising to 0.12 at case 5, then falling to 0.04.
	 * Its value at num equals fakePillar35's at num + 5; for example case 0 here and case 5 there
	 * are both 0.02.
	 */
	private float fakePillar36(float height, float middleHeight, long mill, int num) {
		if (middleHeight <= height || height <= 0) return Math.max(height, 1);
		switch (num % 10) {
			case 0:
				return (int) ((middleHeight - height) * 0.02f + height);
			case 1:
				return (int) ((middleHeight - height) * 0.04f + height);
			case 2:
				return (int) ((middleHeight - height) * 0.06f + height);
			case 3:
				return (int) ((middleHeight - height) * 0.08f + height);
			case 4:
				return (int) ((middleHeight - height) * 0.10f + height);
			case 5:
				return (int) ((middleHeight - height) * 0.12f + height);
			case 6:
				return (int) ((middleHeight - height) * 0.10f + height);
			case 7:
				return (int) ((middleHeight - height) * 0.08f + height);
			case 8:
				return (int) ((middleHeight - height) * 0.06f + height);
			default:
				return (int) ((middleHeight - height) * 0.04f + height);
		}
	}
	/**
	 * Slot for remainder 36, with the same table as fakePillar35.
	 */
	private float fakePillar37(float height, float middleHeight, long mill, int num) {
		if (middleHeight <= height || height <= 0) return Math.max(height, 1);
		switch (num % 10) {
			case 0:
				return (int) ((middleHeight - height) * 0.12f + height);
			case 1:
				return (int) ((middleHeight - height) * 0.10f + height);
			case 2:
				return (int) ((middleHeight - height) * 0.08f + height);
			case 3:
				return (int) ((middleHeight - height) * 0.06f + height);
			case 4:
				return (int) ((middleHeight - height) * 0.04f + height);
			case 5:
				return (int) ((middleHeight - height) * 0.02f + height);
			case 6:
				return (int) ((middleHeight - height) * 0.04f + height);
			case 7:
				return (int) ((middleHeight - height) * 0.06f + height);
			case 8:
				return (int) ((middleHeight - height) * 0.08f + height);
			default:
				return (int) ((middleHeight - height) * 0.10f + height);
		}
	}
	/**
	 * Slot for remainder 37, with the same table as fakePillar36, so remainders 34 to 38 alternate
	 * between two opposed V shapes.
	 */
	private float fakePillar38(float height, float middleHeight, long mill, int num) {
		if (middleHeight <= height || height <= 0) return Math.max(height, 1);
		switch (num % 10) {
			case 0:
				return (int) ((middleHeight - height) * 0.02f + height);
			case 1:
				return (int) ((middleHeight - height) * 0.04f + height);
			case 2:
				return (int) ((middleHeight - height) * 0.06f + height);
			case 3:
				return (int) ((middleHeight - height) * 0.08f + height);
			case 4:
				return (int) ((middleHeight - height) * 0.10f + height);
			case 5:
				return (int) ((middleHeight - height) * 0.12f + height);
			case 6:
				return (int) ((middleHeight - height) * 0.10f + height);
			case 7:
				return (int) ((middleHeight - height) * 0.08f + height);
			case 8:
				return (int) ((middleHeight - height) * 0.06f + height);
			default:
				return (int) ((middleHeight - height) * 0.04f + height);
		}
	}
	/**
	 * Slot for remainder 38, again with fakePillar35's table.
	 */
	private float fakePillar39(float height, float middleHeight, long mill, int num) {
		if (middleHeight <= height || height <= 0) return Math.max(height, 1);
		switch (num % 10) {
			case 0:
				return (int) ((middleHeight - height) * 0.12f + height);
			case 1:
				return (int) ((middleHeight - height) * 0.10f + height);
			case 2:
				return (int) ((middleHeight - height) * 0.08f + height);
			case 3:
				return (int) ((middleHeight - height) * 0.06f + height);
			case 4:
				return (int) ((middleHeight - height) * 0.04f + height);
			case 5:
				return (int) ((middleHeight - height) * 0.02f + height);
			case 6:
				return (int) ((middleHeight - height) * 0.04f + height);
			case 7:
				return (int) ((middleHeight - height) * 0.06f + height);
			case 8:
				return (int) ((middleHeight - height) * 0.08f + height);
			default:
				return (int) ((middleHeight - height) * 0.10f + height);
		}
	}
	/**
	 * Slot for remainder 39, the last in the cycle. pillarPos 39 reaches it, and pillarPos 40
	 * wraps back to fakePillar1. Its 6-step cycle of 0.02, 0.04, 0.06, 0.08, 0.06, 0.04 keeps this
	 * bar near height.
	 */
	private float fakePillar40(float height, float middleHeight, long mill, int num) {
		if (middleHeight <= height || height <= 0) return Math.max(height, 1);
		switch (num % 6) {
			case 0:
				return (int) ((middleHeight - height) * 0.02f + height);
			case 1:
				return (int) ((middleHeight - height) * 0.04f + height);
			case 2:
				return (int) ((middleHeight - height) * 0.06f + height);
			case 3:
				return (int) ((middleHeight - height) * 0.08f + height);
			case 4:
				return (int) ((middleHeight - height) * 0.06f + height);
			default:
				return (int) ((middleHeight - height) * 0.04f + height);
		}

	}





	private int randomAmongRange(int min, int max) {
		if(random == null) random = new Random();
		return random.nextInt(max - min) + min;
	}

}
