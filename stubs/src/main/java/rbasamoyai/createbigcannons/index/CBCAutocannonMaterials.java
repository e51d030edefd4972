// Stand-in for the host class rbasamoyai.createbigcannons.index.CBCAutocannonMaterials.
package rbasamoyai.createbigcannons.index;

/**
 * Materials autocannon parts are made of.
 */
public enum CBCAutocannonMaterials {
    STEEL
}
