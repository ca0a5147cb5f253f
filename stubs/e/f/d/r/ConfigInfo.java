// Stand-in for Remote Config's installation info (see RemoteConfigFactory): nothing reads it.
package e.f.d.r;

public class ConfigInfo {
}
