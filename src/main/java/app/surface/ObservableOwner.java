package app.surface;

/** Something whose state is observed through its host. */
public interface ObservableOwner {
    ObservableHost getHost();
}
