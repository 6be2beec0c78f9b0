/*
 * Lets an item report through one boolean method whether it is a section.
 */
package sv.fedecredito.Interfaces;

public interface Section {
    boolean isSection();
}
