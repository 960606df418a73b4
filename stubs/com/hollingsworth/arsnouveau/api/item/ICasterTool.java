// Stand-in for Ars Nouveau's ICasterTool: marks items that cast spells.
package com.hollingsworth.arsnouveau.api.item;

public interface ICasterTool {
}
