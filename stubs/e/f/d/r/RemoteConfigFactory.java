// Stand-in for Remote Config's component start-up: initialising always succeeds here.
package e.f.d.r;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class RemoteConfigFactory {
    private static final RemoteConfigFactory INSTANCE = new RemoteConfigFactory();

    public static RemoteConfigFactory getInstance() {
        return INSTANCE;
    }

    public Task<ConfigInfo> initialize(boolean enabled) {
        return Tasks.forResult(new ConfigInfo());
    }
}
