package fr.belrotro.town;

/** Matériau d'un bâtiment. */
public enum Material { NONE, WOOD, STONE }
