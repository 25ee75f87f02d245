package pigeon;

/** Registers an instance with Dart under its id. */
public class InstanceRegistrar {
    public long instanceId;
}
