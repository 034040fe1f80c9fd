package unnamed;

// Marker interface of the framework classes.
public interface Constants {
}
