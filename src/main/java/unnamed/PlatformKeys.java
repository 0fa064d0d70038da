/*
 * Works out which handset family the program runs on and which raw key codes its soft, clear and
 * back keys use, then translates raw key codes into the program's own constants. A single instance
 * is built when the class loads, and its constructor runs all detection once. detectPlatform runs
 * first, because every other detect method branches on the platform string it returns. The results
 * are final. setCanvas supplies the canvas that key-name lookups and mapKeyCode's game-action
 * lookup call into. Most detect methods return 0 when no key is found or a probe throws.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public final class PlatformKeys {

	private static final PlatformKeys instance = new PlatformKeys();
	private Canvas canvas;
	private final String platform;
	private final int leftSoftKey;
	private final int rightSoftKey;
	private final int centerSoftKey;
	private final int clearKey;
	private final int backKey;

	private PlatformKeys() {
		// Must come first: the five key detectors below read this field.
		this.platform = this.detectPlatform();
		this.leftSoftKey = this.detectLeftSoftKey();
		this.rightSoftKey = this.detectRightSoftKey();
		this.centerSoftKey = this.detectCenterSoftKey();
		this.clearKey = this.detectClearKey();
		this.backKey = this.detectBackKey();
	}

	public final void setCanvas(Canvas canvas) {
		this.canvas = canvas;
	}

	// Guesses the handset maker from the platform property and vendor-specific classes.
	private String detectPlatform() {
		try {
			String property;
			// A null property makes indexOf throw, and the catch turns that into a fall-through to
			// the class probes below.
			if((property = System.getProperty("microedition.platform")).indexOf("Nokia") != -1) {
				return "nokia";
			}

			if(property.indexOf("SonyEricsson") != -1 || property.indexOf("MicroEmulator") != -1) {
				return "SE";
			}
		} catch (Throwable e) {
			;
		}

		try {
			// Each probe loads a vendor-specific class; a failed load throws and moves on to the
			// next, so the first class found decides the result.
			Class.forName("com.samsung.util.Vibration");
			return "samsung";
		} catch (Throwable e) {
			try {
				Class.forName("com.motorola.multimedia.Vibrator");
				return "motorola";
			} catch (Throwable e1) {
				try {
					Class.forName("com.motorola.graphics.j3d.Effect3D");
					return "motorola";
				} catch (Throwable e2) {
					try {
						Class.forName("com.motorola.multimedia.Lighting");
						return "motorola";
					} catch (Throwable e3) {
						try {
							Class.forName("com.motorola.multimedia.FunLight");
							return "motorola";
						} catch (Throwable e4) {
							try {
								// These key-name probes are chained through their catch blocks.
								// The next code is tried only if the previous lookup throws. A
								// name without SOFT ends the chain and falls through to the
								// Siemens and LG class probes.
								if(this.canvas.getKeyName(-21).toUpperCase().indexOf("SOFT") >= 0) {
									return "motorola";
								}
							} catch (Throwable e5) {
								try {
									if(this.canvas.getKeyName(21).toUpperCase().indexOf("SOFT") >= 0) {
										return "motorola";
									}
								} catch (Throwable e6) {
									try {
										if(this.canvas.getKeyName(-20).toUpperCase().indexOf("SOFT") >= 0) {
											return "motorola";
										}
									} catch (Throwable e7) {
										;
									}
								}
							}

							try {
								Class.forName("com.siemens.mp.io.File");
								return "siemens";
							} catch (Throwable e5) {
								try {
									Class.forName("mmpp.media.MediaPlayer");
									return "LG";
								} catch (Throwable e6) {
									try {
										Class.forName("mmpp.phone.Phone");
										return "LG";
									} catch (Throwable e7) {
										try {
											Class.forName("mmpp.lang.MathFP");
											return "LG";
										} catch (Throwable e8) {
											try {
												Class.forName("mmpp.media.BackLight");
												return "LG";
											} catch (Throwable e9) {
												// NA makes detectLeftSoftKey and detectRightSoftKey
												// scan key codes for a soft-key name.
												return "NA";
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	private int detectLeftSoftKey() {
		try {
			if(this.platform.equals("motorola")) {
				String nameMinus21 = "";

				try {
					nameMinus21 = this.canvas.getKeyName(-21).toUpperCase();
				} catch (IllegalArgumentException e) {
					;
				}

				String name21 = "";

				try {
					name21 = this.canvas.getKeyName(21).toUpperCase();
				} catch (IllegalArgumentException e) {
					;
				}

				String nameMinus20 = "";

				try {
					nameMinus20 = this.canvas.getKeyName(-20).toUpperCase();
				} catch (IllegalArgumentException e) {
					;
				}

				// Names containing "1" are preferred over ones containing LEFT, and within each
				// test -21 is tried before 21 and -20. An IllegalArgumentException leaves a name
				// empty so it cannot match; any other throwable reaches the outer catch and gives
				// 0.
				if(nameMinus21.indexOf("SOFT") >= 0 && nameMinus21.indexOf("1") >= 0) {
					return -21;
				}

				if(name21.indexOf("SOFT") >= 0 && name21.indexOf("1") >= 0) {
					return 21;
				}

				if(nameMinus20.indexOf("SOFT") >= 0 && nameMinus20.indexOf("1") >= 0) {
					return -20;
				}

				if(nameMinus21.indexOf("SOFT") >= 0 && nameMinus21.indexOf("LEFT") >= 0) {
					return -21;
				}

				if(name21.indexOf("SOFT") >= 0 && name21.indexOf("LEFT") >= 0) {
					return 21;
				}

				if(nameMinus20.indexOf("SOFT") >= 0 && nameMinus20.indexOf("LEFT") >= 0) {
					return -20;
				}

				return 0;
			}

			if(this.platform.equals("nokia")) {
				return -6;
			}

			if(this.platform.equals("samsung")) {
				return -6;
			}

			if(this.platform.equals("siemens")) {
				String name;
				if((name = this.canvas.getKeyName(-1).toUpperCase()).indexOf("SOFT") >= 0) {
					if(name.indexOf("1") >= 0) {
						return -1;
					}

					if(name.indexOf("LEFT") >= 0) {
						return -1;
					}
				}

				return 0;
			}

			// SE gets the fixed code -6; any other platform not handled above gets 0.
			if(!this.platform.equals("SE")) {
				if(this.platform.equals("NA")) {
					// Scans -125 to 125, stepping over 0. The first code whose name contains SOFT
					// together with "1" or LEFT wins, and a lookup that throws ends the scan
					// through the outer catch with 0.
					for(int keyCode = -125; keyCode <= 125; ++keyCode) {
						if(keyCode == 0) {
							++keyCode;
						}

						String name;
						if((name = this.canvas.getKeyName(keyCode).toUpperCase()).indexOf("SOFT") >= 0) {
							if(name.indexOf("1") >= 0) {
								return keyCode;
							}

							if(name.indexOf("LEFT") >= 0) {
								return keyCode;
							}
						}
					}
				}

				return 0;
			}

			return -6;
		} catch (Throwable e) {
			return 0;
		}
	}

	private int detectRightSoftKey() {
		try {
			String nameMinus22;
			String name21;
			if(this.platform.equals("motorola")) {
				name21 = "";

				try {
					name21 = this.canvas.getKeyName(21).toUpperCase();
				} catch (IllegalArgumentException e) {
					;
				}

				nameMinus22 = "";

				try {
					nameMinus22 = this.canvas.getKeyName(-22).toUpperCase();
				} catch (IllegalArgumentException e) {
					;
				}

				String name22 = "";

				try {
					name22 = this.canvas.getKeyName(22).toUpperCase();
				} catch (IllegalArgumentException e) {
					;
				}

				// Names containing "2" are checked before ones containing RIGHT, each in the order
				// -22, 21, 22.
				if(nameMinus22.indexOf("SOFT") >= 0 && nameMinus22.indexOf("2") >= 0) {
					return -22;
				}

				if(name21.indexOf("SOFT") >= 0 && name21.indexOf("2") >= 0) {
					return -22;
				}

				if(name22.indexOf("SOFT") >= 0 && name22.indexOf("2") >= 0) {
					return 22;
				}

				if(nameMinus22.indexOf("SOFT") >= 0 && nameMinus22.indexOf("RIGHT") >= 0) {
					return -21;
				}

				if(name21.indexOf("SOFT") >= 0 && name21.indexOf("RIGHT") >= 0) {
					return 22;
				}

				if(name22.indexOf("SOFT") >= 0 && name22.indexOf("RIGHT") >= 0) {
					return -22;
				}

				return 0;
			}

			if(this.platform.equals("nokia")) {
				return -7;
			}

			if(this.platform.equals("samsung")) {
				return -7;
			}

			if(this.platform.equals("siemens")) {
				if((nameMinus22 = this.canvas.getKeyName(-4).toUpperCase()).indexOf("SOFT") >= 0) {
					if(nameMinus22.indexOf("4") >= 0) {
						return -4;
					}

					if(nameMinus22.indexOf("RIGHT") >= 0) {
						return -4;
					}
				}

				return 0;
			}

			if(!this.platform.equals("SE")) {
				if(this.platform.equals("NA")) {
					for(int keyCode = -125; keyCode <= 125; ++keyCode) {
						if(keyCode == 0) {
							++keyCode;
						}

						// Same scan as for the left key, but it accepts SOFT together with "2",
						// "4" or RIGHT.
						if((nameMinus22 = this.canvas.getKeyName(keyCode).toUpperCase()).indexOf("SOFT") >= 0) {
							if(nameMinus22.indexOf("2") >= 0) {
								return keyCode;
							}

							if(nameMinus22.indexOf("4") >= 0) {
								return keyCode;
							}

							if(nameMinus22.indexOf("RIGHT") >= 0) {
								return keyCode;
							}
						}
					}
				}

				return 0;
			}

			return -7;
		} catch (Throwable e) {
			return 0;
		}
	}

	private int detectCenterSoftKey() {
		try {
			if(this.platform.equals("motorola")) {
				if(this.canvas.getKeyName(-23).toUpperCase().indexOf("SOFT") >= 0) {
					return -23;
				}

				return 0;
			}

			if(this.platform.equals("nokia")) {
				if(this.canvas.getKeyName(-5).toUpperCase().indexOf("SOFT") >= 0) {
					return -5;
				}

				return 0;
			}

			// Only SE gets a fixed centre key, -10; Samsung, Siemens, LG and NA get 0.
			return !this.platform.equals("samsung") && !this.platform.equals("siemens")?(this.platform.equals("SE")?-10:0):0;
		} catch (Throwable e) {
			return 0;
		}
	}

	private int detectClearKey() {
		try {
			if(this.platform.equals("motorola")) {
				return 0;
			}

			if(this.platform.equals("nokia")) {
				// The name check has no effect: Nokia gets -8 either way, since a lookup that
				// throws reaches the catch, which also returns -8.
				if(this.canvas.getKeyName(-8).toUpperCase().indexOf("CLEAR") < 0) {
					;
				}

				return -8;
			}

			if(this.platform.equals("samsung")) {
				if(this.canvas.getKeyName(-8).toUpperCase().indexOf("CLEAR") >= 0) {
					return -8;
				}

				return 0;
			} else if(!this.platform.equals("siemens") && this.platform.equals("SE")) {
				if(this.canvas.getKeyName(-8).toUpperCase().indexOf("CLEAR") < 0) {
					;
				}

				if(this.canvas.getKeyName(-8).toUpperCase().indexOf("C") < 0) {
					;
				}

				return -8;
			} else {
				return 0;
			}
		} catch (Throwable e) {
			// Unlike the other detectors, a failure here gives -8 rather than 0.
			return -8;
		}
	}

	private int detectBackKey() {
		try {
			// Only SE has a back key, -11.
			return !this.platform.equals("motorola") && !this.platform.equals("nokia") && !this.platform.equals("samsung") && !this.platform.equals("siemens") && this.platform.equals("SE")?-11:0;
		} catch (Throwable e) {
			return 0;
		}
	}

	public final String getPlatform() {
		return this.platform;
	}

	// Translates a raw key code into the game's own key constants.
	public final int mapKeyCode(int keyCode) {
		// Digit, star and pound keys map to 200 to 212 regardless of platform.
		switch(keyCode) {
		case Canvas.KEY_POUND:
			return 211;
		case Canvas.KEY_STAR:
			return 212;
		case Canvas.KEY_NUM0:
			return 200;
		case Canvas.KEY_NUM1:
			return 201;
		case Canvas.KEY_NUM2:
			return 202;
		case Canvas.KEY_NUM3:
			return 203;
		case Canvas.KEY_NUM4:
			return 204;
		case Canvas.KEY_NUM5:
			return 205;
		case Canvas.KEY_NUM6:
			return 206;
		case Canvas.KEY_NUM7:
			return 207;
		case Canvas.KEY_NUM8:
			return 208;
		case Canvas.KEY_NUM9:
			return 209;
		default:
			// Detected keys are compared in the order left, right, clear, back, centre, so if two
			// share a code the earlier one wins. A key left at 0 only matches a raw code of 0. For
			// example, on Nokia a raw -6 becomes -201.
			if(keyCode == this.leftSoftKey) {
				return -201;
			}

			if(keyCode == this.rightSoftKey) {
				return -202;
			}

			if(keyCode == this.clearKey) {
				return -204;
			}

			if(keyCode == this.backKey) {
				return -205;
			}

			if(keyCode == this.centerSoftKey) {
				return -203;
			}

			if(keyCode == -50) {
				return -207;
			}

			int gameAction;
			try {
				// Other codes go through the canvas's game action: up, down, left, right and fire
				// give 221 to 225, and any other action or an IllegalArgumentException gives 254.
				if((gameAction = this.canvas.getGameAction(keyCode)) == Canvas.UP) {
					return 221;
				}
			} catch (IllegalArgumentException e) {
				return 254;
			}

			if(gameAction == Canvas.DOWN) {
				return 222;
			} else if(gameAction == Canvas.LEFT) {
				return 223;
			} else if(gameAction == Canvas.RIGHT) {
				return 224;
			} else if(gameAction == Canvas.FIRE) {
				return 225;
			} else {
				return 254;
			}
		}
	}

	public static PlatformKeys getInstance() {
		return instance;
	}
}
