// Stand-in for libGDX's native 4x4 matrix product and inverse, in plain Java (column-major, as
// libGDX stores them), so that the cameras' update and unproject give true results.
package com.qualatia.musichero.host;

import com.badlogic.gdx.math.Matrix4;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Matrix4.class)
public class ShadowMatrix4 {
	/** mata = mata * matb. */
	@Implementation
	protected static void mul(float[] mata, float[] matb) {
		float[] result = new float[16];
		for (int row = 0; row < 4; row++)
			for (int col = 0; col < 4; col++) {
				float sum = 0;
				for (int k = 0; k < 4; k++)
					sum += mata[row + 4 * k] * matb[k + 4 * col];
				result[row + 4 * col] = sum;
			}
		System.arraycopy(result, 0, mata, 0, 16);
	}

	/** Inverts in place by Gauss-Jordan elimination; a singular matrix is left as it is. */
	@Implementation
	protected static boolean inv(float[] values) {
		double[][] a = new double[4][8];
		for (int row = 0; row < 4; row++) {
			for (int col = 0; col < 4; col++)
				a[row][col] = values[row + 4 * col];
			a[row][4 + row] = 1;
		}
		for (int col = 0; col < 4; col++) {
			int pivot = col;
			for (int row = col + 1; row < 4; row++)
				if (Math.abs(a[row][col]) > Math.abs(a[pivot][col])) pivot = row;
			if (a[pivot][col] == 0) return false;
			double[] swap = a[col];
			a[col] = a[pivot];
			a[pivot] = swap;
			double scale = a[col][col];
			for (int k = 0; k < 8; k++)
				a[col][k] /= scale;
			for (int row = 0; row < 4; row++) {
				if (row == col) continue;
				double factor = a[row][col];
				for (int k = 0; k < 8; k++)
					a[row][k] -= factor * a[col][k];
			}
		}
		for (int row = 0; row < 4; row++)
			for (int col = 0; col < 4; col++)
				values[row + 4 * col] = (float) a[row][4 + col];
		return true;
	}
}
