package app.processor;

/** The processor's GL state: its thread and input textures. */
public class ProcessorConfig {
    public boolean initialized;
    public Thread glThread;
    public int primaryTextureId;
    public int secondaryTextureId;
}
