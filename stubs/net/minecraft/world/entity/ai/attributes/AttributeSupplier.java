// Stand-in for Minecraft's AttributeSupplier: the attributes and base values an entity type starts with.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;

public class AttributeSupplier {
    private final Map<Attribute, Holder<Attribute>> holders;
    private final Map<Attribute, Double> values;

    private AttributeSupplier(Map<Attribute, Holder<Attribute>> holders, Map<Attribute, Double> values) {
        this.holders = holders;
        this.values = values;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Unlike the game's method, this one takes no callback to run when the new instance changes;
     * as in the game, an attribute that was never added gives null.
     */
    public AttributeInstance createInstance(Holder<Attribute> attribute) {
        Double value = values.get(attribute.value());
        return value == null ? null : new AttributeInstance(holders.get(attribute.value()), value);
    }

    public static class Builder {
        private final Map<Attribute, Holder<Attribute>> holders = new LinkedHashMap<>();
        private final Map<Attribute, Double> values = new LinkedHashMap<>();

        public Builder() {
        }

        public Builder(AttributeSupplier existing) {
            holders.putAll(existing.holders);
            values.putAll(existing.values);
        }

        public Builder add(Holder<Attribute> attribute) {
            return add(attribute, attribute.value().getDefaultValue());
        }

        public Builder add(Holder<Attribute> attribute, double value) {
            holders.put(attribute.value(), attribute);
            values.put(attribute.value(), value);
            return this;
        }

        public AttributeSupplier build() {
            return new AttributeSupplier(new LinkedHashMap<>(holders), new LinkedHashMap<>(values));
        }
    }
}
