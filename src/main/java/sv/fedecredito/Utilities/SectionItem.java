package sv.fedecredito.Utilities;

import sv.fedecredito.Interfaces.Section;

/**
 * Header row of the entity-grouped product lists; Producto is the other row kind.
 */
public class SectionItem implements Section {
    private String title;

    public SectionItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public boolean isSection() {
        return true;
    }
}
