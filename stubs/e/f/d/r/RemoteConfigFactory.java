// Stand-in for Remote Config's component start-up: initialising always succeeds here.
package e.f.d.r;

import e.f.b.c.m.Task;

public class RemoteConfigFactory {
    private static final RemoteConfigFactory INSTANCE = new RemoteConfigFactory();

    public static RemoteConfigFactory getInstance() {
        return INSTANCE;
    }

    public Task<ConfigInfo> initialize(boolean enabled) {
        return new Task<>(new ConfigInfo(), null);
    }
}
