package com.lorretor.android.math;

/**
 * A 3-component float vector.
 */
public class Vector3f {
	public float x, y, z;

	public Vector3f(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/** The unit vector in this direction; a zero vector stays zero. */
	public Vector3f normalize() {
		float length = (float) Math.sqrt(x * x + y * y + z * z);
		if (length == 0) {
			return new Vector3f(0, 0, 0);
		}
		return new Vector3f(x / length, y / length, z / length);
	}

	public float dot(Vector3f other) {
		return x * other.x + y * other.y + z * other.z;
	}
}
