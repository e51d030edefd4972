// Stand-in for the host class net.minecraft.client.CameraType.
package net.minecraft.client;

/**
 * The camera's point of view; the stand-in's options hold first person.
 */
public enum CameraType {
    FIRST_PERSON(true);

    private final boolean firstPerson;

    CameraType(boolean firstPerson) {
        this.firstPerson = firstPerson;
    }

    public boolean isFirstPerson() {
        return firstPerson;
    }
}
