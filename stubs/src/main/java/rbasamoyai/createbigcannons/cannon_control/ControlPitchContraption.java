// Stand-in for the host class rbasamoyai.createbigcannons.cannon_control.ControlPitchContraption.
package rbasamoyai.createbigcannons.cannon_control;

/**
 * Something that aims a pitch-oriented contraption (a cannon mount).
 */
public interface ControlPitchContraption {
}
