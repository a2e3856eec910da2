// Stand-in for the crash-report library: the base type of what Fabric.with takes.
package io.fabric.sdk.android;

public abstract class Kit {
}
