package app.crossword.market;

public enum Store {GOOGLE,  AMAZON, APPLE, HAVOS, OTHER }
