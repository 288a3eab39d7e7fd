/*
 * Kotlin one-argument function whose behavior depends on index. Index 0 returns its argument
 * unchanged; any other index sets WeatherHelper.fetched when the argument is Boolean true and then
 * returns Unit.
 */
package app.address;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

import weather.WeatherHelper;

public final class FlagUpdater implements Function1 {

    public final int index;

    public FlagUpdater(int index) {
        this.index = index;
    }

    @Override
    public final Object invoke(Object value) {
        if (this.index != 0) {
            if (((Boolean) value).booleanValue()) {
                WeatherHelper.fetched = true;
            }
            value = Unit.INSTANCE;
        }
        return value;
    }
}
