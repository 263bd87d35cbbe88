package request;

/** A weather lookup: what to fetch (a WeatherRequestType), where (a WeatherLocation) and in which language. */
public final class WeatherRequest {
    public Object type;
    public Object location;
    public Object language;
}
