package rating.options;

/** Settings of one rating prompt, filled by RatePromptHelper before the dialog is built. */
public final class RatingOptions {
    /** Right-to-left language. */
    public boolean rtl;
    /** The app lays itself out right to left, so the standard layout is kept. */
    public boolean compact;
    /** Taps outside the card close the dialog. */
    public boolean cancelable;
    public boolean dark;
    public boolean enabled;
    public String title = "";
    public String storeUrl = "";
}
