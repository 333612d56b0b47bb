package io.github.lorbera.xaerobinding;

import io.github.lorbera.xaerobinding.config.Configs;

import java.lang.reflect.Method;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.*;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.level.Level;

import org.objectweb.asm.*;
import org.objectweb.asm.tree.*;

/** Conflux Map test host: the started mod, and stand-in screens as if woven. */
public final class ConfluxHost extends ClassLoader {
    private final String name;
    private final byte[] bytes;

    private ConfluxHost(String name, byte[] bytes) {
        super(ConfluxHost.class.getClassLoader());
        this.name = name;
        this.bytes = bytes;
    }

    @Override
    protected synchronized Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        return name.equals(this.name) ? defineClass(name, bytes, 0, bytes.length) : super.loadClass(name, resolve);
    }

    /** The stand-in defined here as a subclass of the mixin class. */
    public static Object woven(Class<?> target, Class<?> mixin, Object... args) throws Exception {
        ClassNode node = new ClassNode();
        new ClassReader(target.getName()).accept(node, 0);
        for (MethodNode method : node.methods) for (AbstractInsnNode insn : method.instructions)
            if (insn instanceof MethodInsnNode call && call.getOpcode() == Opcodes.INVOKESPECIAL && call.owner.equals(node.superName)) call.owner = Type.getInternalName(mixin);
        node.superName = Type.getInternalName(mixin);
        ClassWriter writer = new ClassWriter(0);
        node.accept(writer);
        return new ConfluxHost(target.getName(), writer.toByteArray()).loadClass(target.getName()).getConstructors()[0].newInstance(args);
    }

    public static Object call(Object target, String name, Object... args) throws Exception {
        for (Class<?> type = target.getClass(); ; type = type.getSuperclass())
            for (Method method : type.getDeclaredMethods()) if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                return method.invoke(target, args);
            }
    }

    /** The mod started on default settings, a player at 0, 0, 0. */
    public static Minecraft client(Path dir) {
        FabricLoader.getInstance().setGameDir(dir);
        Configs.CATEGORIES.forEach(c -> c.options().forEach(o -> o.resetToDefault()));
        new XaeroWorldBinding().onInitializeClient();
        Minecraft client = new Minecraft();
        client.level = new ClientLevel(Level.OVERWORLD);
        client.level.addFreshEntity(client.player = new LocalPlayer(client.level, new ClientPacketListener()));
        return client;
    }
}
