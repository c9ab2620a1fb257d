// Stand-in for the desugar runtime's ThrowableExtension, which no registry here serves. Only the
// member MonitoringActivity calls.
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {
    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
