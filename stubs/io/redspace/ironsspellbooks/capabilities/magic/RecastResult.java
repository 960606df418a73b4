// Stand-in for Iron's Spells' RecastResult: why held recasts end.
package io.redspace.ironsspellbooks.capabilities.magic;

public enum RecastResult {
    COUNTERSPELL
}
