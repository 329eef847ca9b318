/*
 * Holds five mutable settings, with setters from the class-level Lombok @Setter and a getter per
 * field. The no-argument constructor fills in defaults: Unix line breaks, an indentation of 2,
 * depth and key-length limits at Integer.MAX_VALUE, and indicator rendering off.
 */
package eu.evdevel.elevator.libs.yaml;

import eu.evdevel.elevator.libs.yaml.internal.utils.LineBreak;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Setter
public class YamlOptions {

    public static YamlOptionsBuilder builder() {
        return new YamlOptionsBuilder();
    }

    public YamlOptions() {
        this.preferredLineBreak = LineBreak.UNIX;
        this.indentation = 2;
        this.maxNestedDepths = Integer.MAX_VALUE;
        this.maxKeyLength = Integer.MAX_VALUE;
        this.renderIndicator = false;
    }

    @Getter private LineBreak preferredLineBreak;
    @Getter private int indentation;
    @Getter private int maxNestedDepths;
    @Getter private int maxKeyLength;
    @Getter private boolean renderIndicator;

    /**
     * Lombok builds the builder from this constructor, so any field not set on the builder gets
     * Java's zero value (null line break, 0 indentation and limits, false), not the no-argument
     * constructor's defaults.
     */
    @Builder
    public YamlOptions(LineBreak preferredLineBreak, int indentation, int maxNestedDepths, int maxKeyLength, boolean renderIndicator) {
        this.preferredLineBreak = preferredLineBreak;
        this.indentation = indentation;
        this.maxNestedDepths = maxNestedDepths;
        this.maxKeyLength = maxKeyLength;
        this.renderIndicator = renderIndicator;
    }
}
