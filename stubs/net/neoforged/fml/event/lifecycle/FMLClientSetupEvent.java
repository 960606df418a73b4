// Stand-in for FML's FMLClientSetupEvent: mod-bus event posted on the client after registration; work runs on the one host thread.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;

public class FMLClientSetupEvent extends Event {
    public void enqueueWork(Runnable work) {
        work.run();
    }
}
