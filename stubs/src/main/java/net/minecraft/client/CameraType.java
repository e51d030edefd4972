// Stand-in for the host class net.minecraft.client.CameraType.
package net.minecraft.client;

/**
 * The camera's point of view; F5 steps to the next.
 */
public enum CameraType {
    FIRST_PERSON(true),
    THIRD_PERSON_BACK(false),
    THIRD_PERSON_FRONT(false);

    private final boolean firstPerson;

    CameraType(boolean firstPerson) {
        this.firstPerson = firstPerson;
    }

    public boolean isFirstPerson() {
        return firstPerson;
    }

    public CameraType cycle() {
        return values()[(ordinal() + 1) % values().length];
    }
}
