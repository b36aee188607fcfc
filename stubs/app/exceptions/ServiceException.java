package app.exceptions;

/**
 * Stand-in for Play services' GooglePlayServicesNotAvailableException, thrown by SecurityProvider.install.
 */
public class ServiceException extends Exception {
}
