/*
 * Per-key metadata: a mutable list of strings, empty by default, and a list type that stays null
 * until set.
 */
package eu.evdevel.elevator.libs.yaml.internal;

import eu.evdevel.elevator.libs.yaml.internal.utils.ListType;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.ArrayList;
import java.util.List;

@ToString
public class KeyProperty {

    @Getter @Setter private List<String> commentList = new ArrayList<>();
    @Getter @Setter private ListType listType = null;
}
