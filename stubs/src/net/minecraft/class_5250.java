// Stand-in for Minecraft 1.21.1's MutableText (class_5250), not the game's code: formatting leaves the plain
// string as it is.
package net.minecraft;

public class class_5250 implements class_2561 {
    private final String text;

    class_5250(String text) { this.text = text; }

    public class_5250 method_27692(class_124 formatting) { return this; }
    public class_5250 method_27695(class_124... formattings) { return this; }

    @Override
    public String toString() { return text; }
}
