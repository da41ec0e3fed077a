package app.core;

/**
 * Пустой интерфейс-маркер.
 */
public interface Marker {}
