package org.zendedor.dweller.common.game.worldfactory;

import java.io.IOException;
import java.io.InputStream;

import org.zendedor.dweller.common.game.Map;
import org.zendedor.dweller.common.util.DwellerRandom;

public class TiledMapFactory
{
	public TiledMapFactory(DwellerRandom rng) { }
	public void initialize(InputStream in) throws IOException { }
	public void generate(Map map) { }
}
