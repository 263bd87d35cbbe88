package app.airport;

/**
 * An update posted to the airport map's ResultsViewModel; AirportMapFragment reloads its gates on
 * it (LiveDataObserver kind 15). It carries no data of its own.
 */
public final class AirportMapEvent {
}
