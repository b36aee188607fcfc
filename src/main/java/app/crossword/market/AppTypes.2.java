package app.crossword.market;

public abstract class AppTypes {

	public static boolean isSpecialType(int type) {
		return isSeriesType(type) || type == 1 || type == 33;
	}

	public static boolean isPaidType(int type) {
		return isSeriesType(type) || type == 33;
	}

	public static boolean isSeriesType(int type) {
		return type == 7 || type == 25 || type == 27 || type == 29;
	}

	public static boolean isPuzzleType(int type) {
		return type == 15 || type == 19;
	}

	public static boolean isBonusType(int type) {
		return type == 31 || type == 39 || type == 35 || type == 37 || type == 33;
	}

	public static boolean isCategoryType(int type) {
		return type == 3 || type == 7 || type == 9 || type == 15 || type == 19 || type == 21 || type == 25 || type == 27 || type == 29;
	}

	public static boolean isSubscriptionType(int type) {
		return type == 29;
	}

	public static boolean isExtraType(int type) {
		return type == 39 || type == 35 || type == 37 || type == 33;
	}

	public static boolean isCoreType(int type) {
		return isBasicType(type) || type == 1 || type == 33;
	}

	public static boolean isBasicType(int type) {
		return type == 7 || type == 25 || type == 27;
	}

	public static boolean isRestrictedType(int type) {
		return type == 31;
	}

	public static boolean isLimitedType(int type) {
		return type == 31 || type == 29 || type == 39 || type == 35 || type == 37 || type == 33;
	}

	public static boolean isClassicType(int type) {
		return type == 3 || type == 9 || type == 15 || type == 19 || type == 21;
	}

}
