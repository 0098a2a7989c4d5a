package com.privovel.db.common.util;

/**
 * 由字段计算 hashCode：从初始值开始，每加入一个字段 total = total * multiplier + 字段的 hash（null 为 0），
 * 与 EqualsBuilder 比较的字段保持一致即可保证相等的对象 hash 相同。
 */
public class HashCodeBuilder {

	private final int multiplier;
	private int total;

	/**
	 * @param initialNonZeroOddNumber 初始值，应为非零奇数（如 17）
	 * @param multiplierNonZeroOddNumber 乘数，应为非零奇数（如 37）
	 */
	public HashCodeBuilder(int initialNonZeroOddNumber, int multiplierNonZeroOddNumber) {
		this.total = initialNonZeroOddNumber;
		this.multiplier = multiplierNonZeroOddNumber;
	}

	public HashCodeBuilder append(int value) {
		total = total * multiplier + value;
		return this;
	}

	public HashCodeBuilder append(Object value) {
		total = total * multiplier + (value == null ? 0 : value.hashCode());
		return this;
	}

	public int toHashCode() {
		return total;
	}
}
