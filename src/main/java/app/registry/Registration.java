package app.registry;

/** One registered conversion of TaskHolder's registry, from a source class to a target class. */
public class Registration {
    public Class fromClass;
    public Class toClass;
}
