SAMPLE STREAM of the panel stand-in.
packet 00: placeholder stream data for the player stand-ins
packet 01: placeholder stream data for the player stand-ins
packet 02: placeholder stream data for the player stand-ins
packet 03: placeholder stream data for the player stand-ins
packet 04: placeholder stream data for the player stand-ins
packet 05: placeholder stream data for the player stand-ins
