package backends;

/** The registry of transport backends a dispatcher sends events through. */
public interface CityData {
}
