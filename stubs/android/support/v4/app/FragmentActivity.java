package android.support.v4.app;

/**
 * Stand-in for the old support library's FragmentActivity, which the served permission (2.0.0-rc4) and Glide
 * (3.7.0) libraries name in overloads beside the framework's types. The app's screens are AndroidX
 * ones, so nothing is ever an instance of it; it only lets those overloads resolve, and it is an
 * Activity as Glide's bytecode expects.
 */
public class FragmentActivity extends android.app.Activity {
}
