package app.exceptions;

/**
 * Stand-in for Play services' GooglePlayServicesRepairableException, thrown by SecurityProvider.install.
 */
public class SecurityException extends Exception {
}
