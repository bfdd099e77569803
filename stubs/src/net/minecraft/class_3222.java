// Stand-in for Minecraft 1.21.1's ServerPlayerEntity (class_3222), not the game's code: keeps and shows the
// messages it is sent.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_3222 extends class_1657 {
    public final String name;
    public final List<String> messages = new ArrayList<>();

    public class_3222(class_3218 world, String name, double x, double y, double z) {
        super(world, x, y, z);
        this.name = name;
    }

    public void method_14251(class_3218 world, double x, double y, double z, float yaw, float pitch) {
        method_5731(new class_5454(world, new class_243(x, y, z), class_243.field_1353, yaw, pitch, e -> {}));
    }

    /** Leaves its world's player list and joins the target world's. */
    @Override
    public class_1297 method_5731(class_5454 target) {
        ((class_3218) method_37908()).method_18456().remove(this);
        target.world().method_18456().add(this);
        return super.method_5731(target);
    }

    @Override
    public void method_43496(class_2561 message) {
        messages.add(message.toString());
        System.out.println("[to " + name + "] " + message);
    }
}
