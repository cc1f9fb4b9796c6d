package com.example.examplemod.server;

/** Forge event handler of the evolution catalyst gems, registered in preInit. */
public class EvolutionCatalystHandler {
}
