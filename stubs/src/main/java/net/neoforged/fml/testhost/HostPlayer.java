// The stand-in host's boot: the player's hands, keys, mouse and chat, as the game turns them into actions on both sides.
package net.neoforged.fml.testhost;

import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

import org.lwjgl.glfw.GLFW;

/**
 * The one player. Its item and block actions run as the game runs them: first on the client
 * (with the local player in the client level, as the game predicts them), then on the server
 * (with the server player); the host then settles the network and the client's world copy.
 * Items are given on the server and reach the client's inventory from there.
 */
public final class HostPlayer {
    private final GameHost host;
    private double mouseX;
    private double mouseY;
    private Vec3 sentPosition;
    private float sentYRot;
    private float sentXRot;

    HostPlayer(GameHost host) {
        this.host = host;
        LocalPlayer local = host.localPlayer();
        this.sentPosition = local.position();
        this.sentYRot = local.getYRot();
        this.sentXRot = local.getXRot();
    }

    public ServerPlayer server() {
        return host.serverPlayer();
    }

    public LocalPlayer client() {
        return host.localPlayer();
    }

    // ---- where the player is

    /** Moves the player (both sides) to the point, looking by yaw and pitch in degrees. */
    public void teleport(double x, double y, double z, float yRot, float xRot) {
        for (Player p : List.of(server(), client())) {
            p.moveTo(x, y, z, yRot, xRot);
        }
        sentPosition = client().position();
        sentYRot = client().getYRot();
        sentXRot = client().getXRot();
        host.sync();
    }

    /** Turns the player (both sides) so its eyes look at the point. */
    public void lookAt(Vec3 target) {
        LocalPlayer p = client();
        Vec3 eye = p.getEyePosition(1.0F);
        double dx = target.x - eye.x, dy = target.y - eye.y, dz = target.z - eye.z;
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        float yRot = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
        float xRot = (float) -Math.toDegrees(Math.atan2(dy, horizontal));
        teleport(p.getX(), p.getY(), p.getZ(), yRot, xRot);
    }

    public void setSneaking(boolean sneaking) {
        client().setShiftKeyDown(sneaking);
        server().setShiftKeyDown(sneaking);
    }

    /** What the client sends of its own movement each tick: position and rotation when changed, sneaking, held slot. */
    void sendMovement() {
        LocalPlayer local = client();
        ServerPlayer player = server();
        if (!local.position().equals(sentPosition) || local.getYRot() != sentYRot || local.getXRot() != sentXRot) {
            player.moveTo(local.getX(), local.getY(), local.getZ(), local.getYRot(), local.getXRot());
            sentPosition = local.position();
            sentYRot = local.getYRot();
            sentXRot = local.getXRot();
        }
        player.setShiftKeyDown(local.isShiftKeyDown());
        player.getInventory().selected = local.getInventory().selected;
    }

    // ---- items

    /** Puts the stack in the hand (on the server; the client's copy follows). */
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        server().setItemInHand(hand, stack);
        host.sync();
    }

    public void equip(EquipmentSlot slot, ItemStack stack) {
        server().setItemSlot(slot, stack);
        host.sync();
    }

    /** Adds the stack to the inventory; false when it did not fit. */
    public boolean give(ItemStack stack) {
        boolean added = server().getInventory().add(stack);
        host.sync();
        return added;
    }

    public void selectHotbarSlot(int slot) {
        client().getInventory().selected = slot;
        server().getInventory().selected = slot;
        host.sync();
    }

    // ---- using things

    /**
     * A right-click on the face of the block at pos (at the face's centre), with whatever is in
     * the hands: for each hand in turn, the block's item use (or its use without item), else the
     * item's use on the block, else the item's use in the air; the first hand that does
     * something ends it. Returns the client's result of the hand that ended it.
     */
    public InteractionResult useOn(BlockPos pos, Direction face) {
        Vec3 at = Vec3.atCenterOf(pos).add(face.getStepX() * 0.5, face.getStepY() * 0.5, face.getStepZ() * 0.5);
        return useOn(new BlockHitResult(at, face, pos, false));
    }

    public InteractionResult useOn(BlockHitResult hit) {
        try {
            for (InteractionHand hand : InteractionHand.values()) {
                ItemStack stack = client().getItemInHand(hand);
                InteractionResult result = useItemOnBothSides(hand, hit);
                if (result.consumesAction() || result == InteractionResult.FAIL) return result;
                if (!stack.isEmpty()) {
                    InteractionResult air = useBothSides(hand);
                    if (air.consumesAction()) return air;
                }
            }
            return InteractionResult.PASS;
        } finally {
            host.sync();
        }
    }

    /** Places the block item in the main hand against the face of the block at against. */
    public InteractionResult place(ItemStack blockItem, BlockPos against, Direction face) {
        setItemInHand(InteractionHand.MAIN_HAND, blockItem);
        return useOn(against, face);
    }

    /** A right-click into the air with what is in the hands (main hand first). */
    public InteractionResult use() {
        try {
            for (InteractionHand hand : InteractionHand.values()) {
                if (client().getItemInHand(hand).isEmpty()) continue;
                InteractionResult result = useBothSides(hand);
                if (result.consumesAction()) return result;
            }
            return InteractionResult.PASS;
        } finally {
            host.sync();
        }
    }

    private InteractionResult useItemOnBothSides(InteractionHand hand, BlockHitResult hit) {
        InteractionResult clientResult = useItemOn(client(), host.clientLevel(), hand, hit);
        useItemOn(server(), host.serverLevel(), hand, hit);
        return clientResult;
    }

    private InteractionResult useBothSides(InteractionHand hand) {
        InteractionResult clientResult = useItem(client(), host.clientLevel(), hand);
        useItem(server(), host.serverLevel(), hand);
        return clientResult;
    }

    /** One side's use of a hand on a block, in the game's order. */
    private static InteractionResult useItemOn(Player player, Level level, InteractionHand hand, BlockHitResult hit) {
        BlockPos pos = hit.getBlockPos();
        BlockState state = level.getBlockState(pos);
        ItemStack stack = player.getItemInHand(hand);
        boolean holdsSomething = !player.getMainHandItem().isEmpty() || !player.getOffhandItem().isEmpty();
        boolean bypass = player.isSecondaryUseActive() && holdsSomething;
        if (!bypass) {
            ItemInteractionResult itemResult = state.useItemOn(stack, level, player, hand, hit);
            if (itemResult.consumesAction()) return itemResult.result();
            if (itemResult == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION && hand == InteractionHand.MAIN_HAND) {
                InteractionResult result = state.useWithoutItem(level, player, hit);
                if (result.consumesAction()) return result;
            }
        }
        if (stack.isEmpty()) return InteractionResult.PASS;
        return stack.getItem().useOn(new UseOnContext(player, hand, hit));
    }

    /** One side's use of a hand in the air; the stack handed back goes into the hand. */
    private static InteractionResult useItem(Player player, Level level, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (stack.isEmpty()) return InteractionResult.PASS;
        InteractionResultHolder<ItemStack> holder = stack.getItem().use(level, player, hand);
        ItemStack result = holder.getObject();
        if (result != stack || result.getCount() != stack.getCount()) {
            player.setItemInHand(hand, result);
        }
        return holder.getResult();
    }

    /**
     * Starts hitting the block: the left-click event is posted on the client, and the start of
     * the break is sent to the server whether or not the client cancelled it (as the game's
     * client does), where the event is posted again; a creative player breaks the block unless
     * the server's event was cancelled. True when the server's event was not cancelled.
     */
    public boolean leftClick(BlockPos pos) {
        try {
            NeoForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(client(), pos));
            if (NeoForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(server(), pos)).isCanceled()) return false;
            if (server().isCreative()) host.serverLevel().destroyBlock(pos, false);
            return true;
        } finally {
            host.sync();
        }
    }

    // ---- chat

    /** Types a command line (with or without the slash); it runs on the server as this player. */
    public void command(String line) {
        ServerPlayer player = server();
        CommandSourceStack source = new CommandSourceStack(player::sendSystemMessage, player, permissionLevel(player));
        host.commands().performPrefixedCommand(source, line);
        host.sync();
    }

    private static int permissionLevel(Player player) {
        int level = 0;
        while (level < 4 && player.hasPermissions(level + 1)) level++;
        return level;
    }

    /** Sets the player's permission level on both sides (4, an operator, by default). */
    public void setPermissionLevel(int level) {
        server().setPermissionLevel(level);
        client().setPermissionLevel(level);
    }

    /** The chat lines the player has been shown, oldest first. */
    public List<String> chat() {
        return client().getChatMessages();
    }

    /** The action-bar lines the player has been shown, oldest first. */
    public List<String> actionBar() {
        return client().getActionBarMessages();
    }

    // ---- keyboard

    /**
     * The key (a GLFW key code) goes down. With no screen open its key mappings go down and
     * count a click; with a screen open the screen gets the key.
     */
    public void pressKey(int key) {
        GLFW.setKeyState(key, true);
        Minecraft mc = Minecraft.getInstance();
        if (mc.screen != null) {
            mc.screen.keyPressed(key, 0, 0);
        } else {
            InputConstants.Key input = InputConstants.Type.KEYSYM.getOrCreate(key);
            KeyMapping.set(input, true);
            KeyMapping.click(input);
        }
        host.sync();
    }

    /** The key goes up: its mappings go up, and an open screen gets the release. */
    public void releaseKey(int key) {
        GLFW.setKeyState(key, false);
        KeyMapping.set(InputConstants.Type.KEYSYM.getOrCreate(key), false);
        Minecraft mc = Minecraft.getInstance();
        if (mc.screen != null) mc.screen.keyReleased(key, 0, 0);
        host.sync();
    }

    /** Presses the key, runs one tick with it down, and releases it. */
    public void tapKey(int key) {
        pressKey(key);
        host.tick();
        releaseKey(key);
    }

    /** Types the text into the open screen, one character at a time. */
    public void type(String text) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.screen == null) throw new IllegalStateException("No screen is open to type into");
        text.codePoints().forEach(c -> {
            for (char ch : Character.toChars(c)) mc.screen.charTyped(ch, 0);
        });
        host.sync();
    }

    // ---- mouse

    /** Moves the mouse to the point in GUI coordinates; with the left button down an open screen gets a drag. */
    public void moveMouse(double x, double y) {
        double dx = x - mouseX, dy = y - mouseY;
        mouseX = x;
        mouseY = y;
        double scale = Minecraft.getInstance().getWindow().getGuiScale();
        GLFW.setCursorPos(x * scale, y * scale);
        Minecraft mc = Minecraft.getInstance();
        if (mc.screen != null && GLFW.glfwGetMouseButton(mc.getWindow().getWindow(), GLFW.GLFW_MOUSE_BUTTON_LEFT) == GLFW.GLFW_PRESS) {
            mc.screen.mouseDragged(x, y, GLFW.GLFW_MOUSE_BUTTON_LEFT, dx, dy);
        }
        host.sync();
    }

    public void pressMouse(int button) {
        GLFW.setMouseButtonState(button, true);
        Minecraft mc = Minecraft.getInstance();
        if (mc.screen != null) mc.screen.mouseClicked(mouseX, mouseY, button);
        host.sync();
    }

    public void releaseMouse(int button) {
        GLFW.setMouseButtonState(button, false);
        Minecraft mc = Minecraft.getInstance();
        if (mc.screen != null) mc.screen.mouseReleased(mouseX, mouseY, button);
        host.sync();
    }

    /** Moves to the point and clicks the button there (press and release). */
    public void click(double x, double y, int button) {
        moveMouse(x, y);
        pressMouse(button);
        releaseMouse(button);
    }

    /**
     * Turns the mouse wheel. An open screen gets it; otherwise the scroll event is posted and,
     * unless cancelled, the held hotbar slot moves.
     */
    public void scroll(double delta) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.screen != null) {
            mc.screen.mouseScrolled(mouseX, mouseY, 0.0, delta);
        } else if (!NeoForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(delta)).isCanceled() && delta != 0.0) {
            int selected = client().getInventory().selected - (int) Math.signum(delta);
            client().getInventory().selected = Math.floorMod(selected, 9);
        }
        host.sync();
    }

    /** The mouse position in GUI coordinates. */
    int[] guiMouse() {
        return new int[] {(int) mouseX, (int) mouseY};
    }

    // ---- screens and menus

    /** Closes the open screen as Escape would. */
    public void closeScreen() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.screen != null) mc.screen.onClose();
        host.sync();
    }

    /** A click on a slot of the open menu (the client's prediction, then the server's). */
    public void clickSlot(int slot, int button, ClickType type) {
        host.network().clickSlot(slot, button, type);
        host.sync();
    }

    /** The menu open on the server, or null. */
    public AbstractContainerMenu serverMenu() {
        return host.network().serverMenu();
    }

    /** The client's copy of the open menu, or null. */
    public AbstractContainerMenu clientMenu() {
        return host.network().clientMenu();
    }
}
