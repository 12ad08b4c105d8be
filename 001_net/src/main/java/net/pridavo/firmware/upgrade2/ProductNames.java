/*
 * Maps a product ID and a boot block number to a display name. Boot blocks 2, 3 and 4 have their
 * own small tables that are checked first. An ID missing from the matching table falls through to
 * the general table, and an ID missing there too yields an Unknown unit text with both numbers.
 * Some names go through FirmwareUpgrader.localize; the rest are fixed strings.
 */
package net.pridavo.firmware.upgrade2;

import net.pridavo.firmware.upgrade.FirmwareUpgrader;

public class ProductNames {
		
		/**
		 * TerminalScanner passes boot block 1 for a controller reply, which has no table of its
		 * own and so always reaches the general table.
		 */
		public static String getProductName( int productID, int bootBlock){		
			// ID 40 names a different unit under each boot block: 3 gives OWM, 2 the iTwin
			// terminal, 4 iTRT2 DC, and any other boot block the Wiegand Door Module.
			if(bootBlock == 3){
				switch(productID){				
				
					case 40:
					return "OWM";
				}
			}
			
			if(bootBlock == 2){
				switch(productID){
					case 40:
						return "iTwin Remote Terminal";
					case 41:
						return "iTTR - Twin Antenna Terminal";
					case 42:
						return "iTTK - Twin Antenna Keypad Terminal";
				
				case 46:
					return "iTTM - Twin Reader Keypad Mullion Terminal";
					

				}
			}
			
			// Under boot block 4, IDs 177 and 164 get an iTRT2 prefix before the localized name;
			// other IDs, such as 41, continue to the general table and return SBus Antenna module.
			if (bootBlock == 4) { 
				switch (productID) {
					case 40:
						return "iTRT2 DC";									
					case 177:
						return "iTRT2 - " + FirmwareUpgrader.localize("Master Controller");
					case 164:
						return "iTRT2 - " +  FirmwareUpgrader.localize("Access Portal Controller");
					
				}
			}
			

			// Else a regular product
			switch(productID){
				
				case 40:
					return FirmwareUpgrader.localize("Wiegand Door Module");
				
				case 164:
					return FirmwareUpgrader.localize("Access Portal Controller");
				
				case 177:
					return FirmwareUpgrader.localize("Master Controller");
				
				case 189:
					return "Multi Discipline TA Terminal";

				case 190:
					return "Multi Discipline TA Keypad Terminal";
					
				case 191:
					return "BMTA (S) (Unsupported)";
				
				case 6: 
				    return "Wiegand Boot Mode";
				case 43:
					return "MDR-SE OSDP";
				case 155:
					return "MDR Wiegand";
					
				case 15:
					return "MDR-SE";
				case 195:
					return FirmwareUpgrader.localize("Slave Controller");
				case 150:
					return "Portal Application Controller (EC3)";
				case 41:
					return "SBus Antenna module";
				case 42:
					return "SBus Antenna module";
				case 218:
					return "OWM";
				case 139:
					return "TRT MDK Wiegand";
				case 145:
					return "TRT_BMTA_N";
				case 147:
					return "TRT Multi Discipline TA";
				case 148:
					return "TRT Multi Discipline TA";
				
				case 149:
					return "TRT Multi Discipline TA Keypad";
				case 142:
					return "TT_BMTA_S";
				
				case 192:
					return "BMTA (N)";
				case 143:
					return "TT_BMTA_N"; 
				case 144:
					return "Digital IO 4";
				case 146:
					return "TT Multi Discipline TA"; 
					
				case 210:
					return "SBus Reader";
				
					
				case 199:
					return "S4";
				case 198:
					return "BMTA (N) Extended";
				case 213:
					return "Digital I0 8";
				case 216:
					return "RF Link Slave";
				case 215:
					return "RF Link Master";
				case 9:
					return "Harsh Environment Keypad Terminal";
				case 46:
					return "SBus Antennae module";
					
				}
				
			// For example, ID 999 with boot block 2 matches no case and returns Unknown unit 999
			// 2.
			return "Unknown unit " + productID+" "+bootBlock;
		   
		}		
	}
