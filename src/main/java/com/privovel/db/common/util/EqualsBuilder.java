package com.privovel.db.common.util;

/**
 * 逐个比较字段，任一对不相等后结果即为 false，用于实现 equals：
 * new EqualsBuilder().append(a, other.a).append(b, other.b).isEquals()
 */
public class EqualsBuilder {

	private boolean isEquals = true;

	public EqualsBuilder() {
	}

	public EqualsBuilder append(int lhs, int rhs) {
		if (isEquals) {
			isEquals = lhs == rhs;
		}
		return this;
	}

	/**
	 * 两者都为 null 视为相等，否则用 equals 比较
	 */
	public EqualsBuilder append(Object lhs, Object rhs) {
		if (isEquals) {
			isEquals = lhs == null ? rhs == null : lhs.equals(rhs);
		}
		return this;
	}

	public boolean isEquals() {
		return isEquals;
	}
}
