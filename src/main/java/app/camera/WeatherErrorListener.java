package app.camera;

/**
 * Given to a WeatherView by the list row that holds it, so the weather loader can show or hide
 * that row (holder) with the view.
 */
public final class WeatherErrorListener {
    public final Object holder;

    public WeatherErrorListener(Object holder) {
        this.holder = holder;
    }
}
