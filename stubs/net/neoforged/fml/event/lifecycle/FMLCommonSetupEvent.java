// Stand-in for FML's FMLCommonSetupEvent: mod-bus event posted after registration on both sides.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;

public class FMLCommonSetupEvent extends Event {
}
